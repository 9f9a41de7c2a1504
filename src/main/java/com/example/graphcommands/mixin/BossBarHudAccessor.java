package com.example.graphcommands.mixin;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_337;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Даёт доступ к карте босс-баров, чтобы компас знал, закрыт ли он
@Mixin(class_337.class)
public interface BossBarHudAccessor {
    @Accessor("field_2060")
    Map<UUID, class_345> getBossBars();
}
