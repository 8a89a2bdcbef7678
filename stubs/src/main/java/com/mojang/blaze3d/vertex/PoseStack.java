// Stand-in for Minecraft 1.20.1's PoseStack: its top pose as a JOML matrix (the mod never pushes or pops).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Matrix4f pose = new Matrix4f();

    public void m_85837_(double x, double y, double z) {
        this.pose.translate((float) x, (float) y, (float) z);
    }

    public void m_252781_(Quaternionf rotation) {
        this.pose.rotate(rotation);
    }

    /**
     * Returns the matrix itself; Minecraft returns a Pose entry.
     */
    public Matrix4f last() {
        return this.pose;
    }
}
