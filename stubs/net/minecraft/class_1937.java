// Stand-in for Minecraft's World (class_1937): the three dimension keys and the world's own key.
package net.minecraft;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(new class_2960("minecraft", "overworld"));
    public static final class_5321<class_1937> field_25180 = new class_5321<>(new class_2960("minecraft", "the_nether"));
    public static final class_5321<class_1937> field_25181 = new class_5321<>(new class_2960("minecraft", "the_end"));

    private final class_5321<class_1937> registryKey;

    protected class_1937(class_5321<class_1937> registryKey) {
        this.registryKey = registryKey;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }
}
