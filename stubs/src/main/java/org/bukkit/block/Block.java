// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

    private final Material type;

    public Block(Material type) { this.type = type; }

    public Material getType() { return type; }
}
