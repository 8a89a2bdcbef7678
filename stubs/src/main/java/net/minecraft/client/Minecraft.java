// Stand-in for Minecraft 1.20.1's Minecraft: the client singleton with its clock, options, level and player.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Entity cameraEntity;
    public Screen screen;
    public boolean paused;
    public long frameTimeNs;
    /** Ticks that passed during the last frame. */
    public float deltaFrameTime;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public long m_261169_() {
        return this.frameTimeNs;
    }

    public float m_91297_() {
        return this.deltaFrameTime;
    }

    public boolean m_91104_() {
        return this.paused;
    }

    public Entity m_91288_() {
        return this.cameraEntity;
    }

    public void setScreen(Screen screen) {
        // Only stores the screen; Minecraft's setScreen also removes the old screen and
        // initialises the new one.
        this.screen = screen;
    }
}
