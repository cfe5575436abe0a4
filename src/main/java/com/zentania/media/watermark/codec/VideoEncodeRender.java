package com.zentania.media.watermark.codec;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera's texture (of the given GL target, e.g. GL_TEXTURE_EXTERNAL_OES) full frame onto
 * the current EGL surface, over the given clear colour; the front camera's picture is mirrored.
 * The recorder draws each frame into the encoder's surface with it, and the camera view onto the
 * screen.
 */
public class VideoEncodeRender {
    private static final String VERTEX = "attribute vec4 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + " void main() { gl_Position = aPos; vTex = aTex; }";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 vTex; uniform samplerExternalOES sTex;"
            + " void main() { gl_FragColor = texture2D(sTex, vTex); }";
    private static final float[] POSITIONS = {-1, -1, 1, -1, -1, 1, 1, 1};
    private final int textureId;
    private final int textureTarget;
    private final int clearColor;
    private FloatBuffer positions;
    private FloatBuffer texCoords;
    private int program;

    public VideoEncodeRender(Context context, int textureId, int textureTarget, int clearColor) {
        this.textureId = textureId;
        this.textureTarget = textureTarget;
        this.clearColor = clearColor;
        initVertexBuffer(false);
    }

    /** The camera picture is upright in portrait: rotated a quarter turn, mirrored for the front. */
    public void initVertexBuffer(boolean frontFacing) {
        float[] tex = frontFacing ? new float[]{0, 0, 0, 1, 1, 0, 1, 1} : new float[]{1, 0, 1, 1, 0, 0, 0, 1};
        positions = buffer(POSITIONS);
        texCoords = buffer(tex);
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** On the GL thread whose context is current. */
    public void onSurfaceCreated() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public void onDrawFrame() {
        GLES20.glClearColor(Color.red(clearColor) / 255f, Color.green(clearColor) / 255f, Color.blue(clearColor) / 255f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int aPos = GLES20.glGetAttribLocation(program, "aPos");
        int aTex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(aPos);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 8, positions);
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
