// Stand-in for Brigadier's command tree nodes: one class for the root, literal and argument nodes.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type; // null for the root and for literal nodes
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public void addChild(CommandNode<S> child) {
        children.add(child);
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * Tries to match this node at the reader's cursor: a literal must equal the word up to the next space,
     * an argument must parse up to a space or the end. On success the cursor is after the match and a
     * parsed value is stored under the node's name; on failure the cursor is left where it was.
     */
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        int start = reader.getCursor();
        if (type == null) {
            String rest = reader.getRemaining();
            int space = rest.indexOf(' ');
            if ((space < 0 ? rest : rest.substring(0, space)).equals(name)) {
                reader.setCursor(start + name.length());
                return true;
            }
            return false;
        }
        try {
            Object value = type.parse(reader);
            if (!reader.canRead() || reader.peek() == ' ') {
                arguments.put(name, value);
                return true;
            }
        } catch (CommandSyntaxException e) {
            // not this node; the caller tries the next one
        }
        reader.setCursor(start);
        return false;
    }
}
