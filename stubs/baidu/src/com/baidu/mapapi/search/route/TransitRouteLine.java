/*
 * Stand-in for the location and map-search SDK (not served by any registry; it needs the vendor's
 * servers): 
 * one public-transport route and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class TransitRouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;
    private final List<TransitStep> steps;

    public TransitRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<TransitStep> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public static class TransitStep {
        private final RouteNode entrance;
        private final String instructions;

        public TransitStep(RouteNode entrance, String instructions) {
            this.entrance = entrance;
            this.instructions = instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public String getInstructions() {
            return instructions;
        }
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }
}
