// Stand-in for Minecraft 1.20.1's KeyMapping: a named key in a category that is down or up.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    public final String name;
    public final int key;
    public final String category;
    private boolean isDown;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    public boolean m_90857_() {
        return this.isDown;
    }

    /** What the keyboard handler calls when a key goes down or up. */
    public static void set(int key, boolean down) {
        // Sets every mapping with this code; Minecraft sets only one per key.
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) {
                mapping.isDown = down;
            }
        }
    }
}
