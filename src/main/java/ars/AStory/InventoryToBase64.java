package ars.AStory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Stores the Equipment screen as text: the slot count and every slot's item written through
 * BukkitObjectOutputStream, encoded as Base64.
 */
public class InventoryToBase64 {

  public static String toBase64(Inventory inventory) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes);
      out.writeInt(inventory.getSize());
      for (int i = 0; i < inventory.getSize(); i++) {
        out.writeObject(inventory.getItem(i));
      }
      out.close();
      return Base64.getEncoder().encodeToString(bytes.toByteArray());
    } catch (IOException e) {
      throw new IllegalStateException("Unable to save the inventory", e);
    }
  }

  /**
   * The saved items in a 54-slot "Equipment" inventory of the player.
   */
  public static Inventory fromBase64(String data, Player player) throws IOException {
    return read(data, Bukkit.createInventory(player, 54, "Equipment"));
  }

  /**
   * The saved items in a 54-slot "Check Equipment" inventory, which is view-only.
   */
  public static Inventory Check(String data, Player player) throws IOException {
    return read(data, Bukkit.createInventory(player, 54, "Check Equipment"));
  }

  private static Inventory read(String data, Inventory inventory) throws IOException {
    try {
      BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
      int size = in.readInt();
      for (int i = 0; i < size; i++) {
        inventory.setItem(i, (ItemStack) in.readObject());
      }
      in.close();
      return inventory;
    } catch (ClassNotFoundException | IllegalArgumentException | ClassCastException e) {
      throw new IOException("Unable to read the saved inventory", e);
    }
  }
}
