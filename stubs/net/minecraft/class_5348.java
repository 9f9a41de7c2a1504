// Stand-in for Minecraft's StringVisitable (class_5348), the type that TextRenderer measures.
package net.minecraft;

public interface class_5348 {
}
