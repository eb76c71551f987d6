// Stand-in for WorldEdit (not served here).
package com.sk89q.worldedit;

/**
 * Only the session factory, unlike WorldEdit.
 */
public final class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();
    private final EditSessionFactory editSessionFactory = new EditSessionFactory();

    public static WorldEdit getInstance() { return INSTANCE; }

    public EditSessionFactory getEditSessionFactory() { return editSessionFactory; }
}
