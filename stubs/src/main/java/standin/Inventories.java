// Stand-in server: inventories (createInventory's, a player's own), equipment and open views.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class Inventories {
    private Inventories() {
    }

    /** Empty slots read as null; a stored item is a copy, and getItem hands back the stored one. */
    public static class Basic implements Inventory {
        protected final ItemStack[] slots;
        private final InventoryHolder holder;
        private final String title;
        private final InventoryType type;

        public Basic(InventoryHolder holder, int size, String title, InventoryType type) {
            this.holder = holder;
            this.slots = new ItemStack[size];
            this.title = title;
            this.type = type;
        }

        @Override
        public int getSize() {
            return slots.length;
        }

        @Override
        public String getName() {
            return title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public InventoryType getType() {
            return type;
        }

        @Override
        public InventoryHolder getHolder() {
            return holder;
        }

        @Override
        public ItemStack getItem(int index) {
            return slots[index];
        }

        @Override
        public void setItem(int index, ItemStack item) {
            slots[index] = empty(item) ? null : item.clone();
        }

        /** Fills matching stacks up to 64, then empty slots; what does not fit comes back. */
        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int n = 0; n < items.length; n++) {
                ItemStack item = items[n].clone();
                for (int i = 0; i < slots.length && item.getAmount() > 0; i++) {
                    ItemStack s = slots[i];
                    if (s != null && similar(s, item) && s.getAmount() < 64) {
                        // Every stack is capped at 64 whatever its material, whereas Bukkit uses
                        // the item's own maximum, such as 16 for ender pearls.
                        int moved = Math.min(64 - s.getAmount(), item.getAmount());
                        s.setAmount(s.getAmount() + moved);
                        item.setAmount(item.getAmount() - moved);
                    }
                }
                int free = firstEmpty();
                if (item.getAmount() > 0 && free >= 0) {
                    // The whole remainder goes into one slot, so adding 100 stone to an empty
                    // inventory leaves one stack of 100, whereas Bukkit would split it into 64 and
                    // 36.
                    slots[free] = item;
                } else if (item.getAmount() > 0) {
                    left.put(n, item);
                }
            }
            return left;
        }

        @Override
        public int firstEmpty() {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public ItemStack[] getContents() {
            return slots.clone();
        }
    }

    static boolean empty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    static boolean similar(ItemStack a, ItemStack b) {
        ItemStack one = a.clone();
        one.setAmount(b.getAmount());
        return one.equals(b);
    }

    /** 36 storage slots (slot 0 is held in the main hand), four armor slots and the off hand. */
    public static final class Player extends Basic implements PlayerInventory {
        private final ItemStack[] armor = new ItemStack[4];
        private ItemStack offHand;

        Player(HumanEntity owner) {
            super(owner, 36, "container.inventory", InventoryType.PLAYER);
        }

        private ItemStack put(int armorSlot, ItemStack item) {
            return armor[armorSlot] = empty(item) ? null : item.clone();
        }

        @Override
        public ItemStack getHelmet() {
            return armor[3];
        }

        @Override
        public ItemStack getChestplate() {
            return armor[2];
        }

        @Override
        public ItemStack getLeggings() {
            return armor[1];
        }

        @Override
        public ItemStack getBoots() {
            return armor[0];
        }

        @Override
        public void setHelmet(ItemStack item) {
            put(3, item);
        }

        @Override
        public void setChestplate(ItemStack item) {
            put(2, item);
        }

        @Override
        public void setLeggings(ItemStack item) {
            put(1, item);
        }

        @Override
        public void setBoots(ItemStack item) {
            put(0, item);
        }

        /** An empty hand reads as AIR, as Bukkit gives it. */
        @Override
        public ItemStack getItemInMainHand() {
            // The main hand is always slot 0, whereas in Bukkit it is whichever hotbar slot the
            // player has selected.
            return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            setItem(0, item);
        }

        @Override
        public ItemStack getItemInOffHand() {
            return offHand == null ? new ItemStack(Material.AIR) : offHand;
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            offHand = empty(item) ? null : item.clone();
        }

        /** The same slots seen as equipment, where an empty slot reads as AIR. */
        EntityEquipment equipment() {
            return new EntityEquipment() {
                @Override
                public ItemStack getItemInMainHand() {
                    return Player.this.getItemInMainHand();
                }

                @Override
                public void setItemInMainHand(ItemStack item) {
                    Player.this.setItemInMainHand(item);
                }

                @Override
                public ItemStack getItemInOffHand() {
                    return Player.this.getItemInOffHand();
                }

                @Override
                public void setItemInOffHand(ItemStack item) {
                    Player.this.setItemInOffHand(item);
                }

                @Override
                public ItemStack getHelmet() {
                    return air(armor[3]);
                }

                @Override
                public ItemStack getChestplate() {
                    return air(armor[2]);
                }

                @Override
                public ItemStack getLeggings() {
                    return air(armor[1]);
                }

                @Override
                public ItemStack getBoots() {
                    return air(armor[0]);
                }
            };
        }
    }

    static ItemStack air(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    /** A mob's equipment: nothing held or worn. */
    static final EntityEquipment NO_EQUIPMENT = new EntityEquipment() {
        @Override
        public ItemStack getItemInMainHand() {
            return new ItemStack(Material.AIR);
        }

        // The item is dropped without effect, here and for the off hand, whereas Bukkit equips a
        // mob with it.
        @Override
        public void setItemInMainHand(ItemStack item) {
        }

        @Override
        public ItemStack getItemInOffHand() {
            return new ItemStack(Material.AIR);
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
        }

        @Override
        public ItemStack getHelmet() {
            return new ItemStack(Material.AIR);
        }

        @Override
        public ItemStack getChestplate() {
            return new ItemStack(Material.AIR);
        }

        @Override
        public ItemStack getLeggings() {
            return new ItemStack(Material.AIR);
        }

        @Override
        public ItemStack getBoots() {
            return new ItemStack(Material.AIR);
        }
    };

    /** An open screen: a top inventory over the player's own, with the player's cursor. */
    public static final class View extends InventoryView {
        private final Inventory top;
        private final StandInPlayer player;

        View(Inventory top, StandInPlayer player) {
            this.top = top;
            this.player = player;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public Inventory getBottomInventory() {
            return player.getInventory();
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public InventoryType getType() {
            return top.getType();
        }

        @Override
        public ItemStack getCursor() {
            return air(player.cursor);
        }

        @Override
        public void setCursor(ItemStack item) {
            player.cursor = empty(item) ? null : item;
        }
    }
}
