// Stand-in for Minecraft's tooltip type (intermediary class_1836), which no registry here serves.
package net.minecraft;

public final class class_1836 {
}
