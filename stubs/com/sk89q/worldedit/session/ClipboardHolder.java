// Stand-in for WorldEdit (not served here).
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extent.clipboard.Clipboard;

/**
 * Has no transform, unlike WorldEdit's.
 */
public class ClipboardHolder {
    private final Clipboard clipboard;

    public ClipboardHolder(Clipboard clipboard) { this.clipboard = clipboard; }

    public PasteBuilder createPaste(EditSession editSession) { return new PasteBuilder(clipboard, editSession); }
}
