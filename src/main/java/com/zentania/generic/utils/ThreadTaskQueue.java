/*
 * Runs tasks on a fixed set of worker threads that take them from one bounded blocking queue.
 * getInstance lazily builds the shared instance with a 50-slot queue and starts 5 workers;
 * instances built with the public constructors get a queue but no workers. addTask blocks while
 * the queue is full.
 */
package com.zentania.generic.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ThreadTaskQueue {

    private static final int DEF_CAPACITY = 50;
    private static final int DEF_NUMBER_THREADS = 5;
    private final BlockingQueue<Runnable> taskQueue;
    private class Worker implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    // Blocks until a task arrives; an interrupt here ends the worker after
                    // restoring the interrupt flag.
                    Runnable task = taskQueue.take();
                    try {
                        task.run();
                    } catch (RuntimeException e) {
                        // Reported as if uncaught (crash reporter, or Android ending the app), but
                        // the worker keeps taking tasks.
                        Thread worker = Thread.currentThread();
                        worker.getUncaughtExceptionHandler().uncaughtException(worker, e);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** 创建默认任务队列大小和工作线程数量为线程池实例化此类 */
    private static ThreadTaskQueue mInstance;
    public static synchronized ThreadTaskQueue getInstance(){
        if(mInstance == null){
            mInstance = new ThreadTaskQueue();
            // Workers start only here, once, under the class lock.
            mInstance.startWorkerThread(DEF_NUMBER_THREADS);
        }
        return mInstance;
    }

    public ThreadTaskQueue() {
        this.taskQueue = new ArrayBlockingQueue<Runnable>( DEF_CAPACITY );
    }

    /** 指定任务队列大小实例化此类 */
    public ThreadTaskQueue(int capacity ) {
        this.taskQueue = new ArrayBlockingQueue<Runnable>( capacity );
    }

    /** 将任务添加到队列中 */
    private void execute(Runnable runnable ) throws InterruptedException {
        // 如果队列任务已满,则阻塞,直至有空闲位置加入任务为止.
        taskQueue.put( runnable );
    }

    /**
     * 创建并启动线程
     * @param number 需要管理的工作线程数量
     */
    private void startWorkerThread(int number ) {
        for(int i = 0; i < number; i ++){
            new Thread( new Worker() ).start();
        }
    }

    /** 向任务队列中加入一个新的任务. */
    public void addTask(Runnable runnable ) {
        try {
            // If interrupted while waiting for space, the task is not queued and the interrupt
            // flag is restored.
            this.execute( runnable );
        } catch ( InterruptedException e ) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }
}
