package com.example.graphcommands.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

// Даёт доступ к текущему FOV для проекции точек на экран
@Mixin(class_757.class)
public interface GameRendererAccessor {
    @Invoker("method_3196")
    float invokeGetFov(class_4184 camera, float tickProgress, boolean changingFov);
}
