// Stand-in for Bukkit's org.bukkit.attribute.AttributeInstance: a base value with no modifiers.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();

    void setBaseValue(double value);

    double getValue();
}
