/* Stand-in for the Xiaomi push SDK, which no registry serves: a command result holding its fields, with only the getters this project calls. */
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiPushCommandMessage {

    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;
    private final String reason;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode,
            String reason) {
        this.command = command;
        this.commandArguments = commandArguments == null ? null
                : Collections.unmodifiableList(new ArrayList<String>(commandArguments));
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    /** 0 means success. */
    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", arguments=" + commandArguments
                + ", resultCode=" + resultCode + ", reason=" + reason + "}";
    }
}
