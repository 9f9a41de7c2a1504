// Stand-in for Minecraft's RegistryKey (class_5321). Keys are single instances, as the game interns them.
package net.minecraft;

public class class_5321<T> {
    private final class_2960 value;

    class_5321(class_2960 value) {
        this.value = value;
    }

    public class_2960 method_29177() {
        return value;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + value + "]";
    }
}
