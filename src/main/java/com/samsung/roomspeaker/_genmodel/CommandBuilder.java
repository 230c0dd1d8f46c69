/*
 * Builds a command string by formatting a stored pattern with parameters. build clears the
 * parameters afterwards, so the same pattern can be reused with fresh values.
 */
package com.samsung.roomspeaker._genmodel;

public class CommandBuilder {

    private String command;

    private Object[] params = new Object[0];

    public CommandBuilder() { }

    public CommandBuilder(String command) {
        this();
        this.command = command;
    }

    public CommandBuilder setCommand(String command) {
        this.command = command;
        return this;
    }

    public CommandBuilder setParams(Object... params) {
        this.params = params;
        return this;
    }

    /**
     * Unlike toString, this resets params after formatting; the next build without setParams
     * formats the pattern with no arguments.
     */
    public String build() {
        String result = toString();
        params = new Object[0];
        return result;
    }

    @Override
    public String toString() {
        // With no command set, the result is an empty string and params are ignored.
        return command != null ? String.format(command, params) : "";
    }

}
