// Stand-in for Minecraft's tooltip display component (intermediary class_10712), which no registry here serves.
package net.minecraft;

public final class class_10712 {
}
