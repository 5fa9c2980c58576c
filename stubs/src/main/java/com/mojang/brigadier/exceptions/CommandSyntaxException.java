// Stand-in for Brigadier's CommandSyntaxException: a command parse or run failure with a plain message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
