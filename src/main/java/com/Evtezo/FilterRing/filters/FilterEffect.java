package com.Evtezo.FilterRing.filters;

/**
 * A named filter and the renderer command that draws it.
 */
public class FilterEffect {

    private final String name;
    private final String command;

    public FilterEffect(String name, String command) {
        this.name = name;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public String buildShaderCommand() {
        return command;
    }
}
