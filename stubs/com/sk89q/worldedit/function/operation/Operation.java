// Stand-in for WorldEdit (not served here): one step of work, returning the next, or null when done.
package com.sk89q.worldedit.function.operation;

public interface Operation {
    Operation resume();
}
