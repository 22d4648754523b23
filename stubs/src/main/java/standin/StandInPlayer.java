// Stand-in server: a player (offline-mode UUID from the name) with health, food, level, walk
// speed, scoreboard, messages, permissions, an inventory, a cursor and an open view.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A player whose state lives in plain fields, with every message kept in order and permissions
 * read from its attachments.
 */
public class StandInPlayer extends Entities.Living implements Player {
    private final String name;
    private final Inventories.Player inventory = new Inventories.Player(this);
    private final Inventories.View ownView;
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    /** Every message sent to this player, as sent. */
    public final List<String> messages = new ArrayList<>();
    ItemStack cursor;
    private InventoryView view;
    private boolean op;
    private boolean dead;
    private int food = 20;
    private int level;
    private int vanillaExp;
    private float walkSpeed = 0.2f;
    private boolean healthScaled;
    private Scoreboard scoreboard;

    StandInPlayer(StandInServer server, String name, Location location, UUID uuid) {
        super(server, EntityType.PLAYER, location, uuid != null ? uuid
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), 20);
        this.name = name;
        this.ownView = new Inventories.View(new Inventories.Basic(this, 5, "container.crafting", InventoryType.CRAFTING), this);
        this.view = ownView;
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String node) {
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Boolean value = attachments.get(i).getPermissions().get(node.toLowerCase());
            if (value != null) {
                return value;
            }
        }
        // Only exact nodes set on attachments count, the newest attachment first; Bukkit also
        // expands child permissions and applies registered defaults, whereas here any unset node
        // falls back on op.
        return op;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(plugin, this);
        attachments.add(attachment);
        return attachment;
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {
        if (attachment == null || !attachments.remove(attachment)) {
            throw new IllegalArgumentException("Given attachment is not part of Permissible object " + this);
        }
    }

    public List<PermissionAttachment> getAttachments() {
        return new ArrayList<>(attachments);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public Inventories.Player getInventory() {
        return inventory;
    }

    @Override
    public EntityEquipment getEquipment() {
        return inventory.equipment();
    }

    /** Opening a screen over another one closes that one first. */
    @Override
    public InventoryView openInventory(Inventory top) {
        if (view != ownView) {
            closeInventory();
        }
        // No InventoryOpenEvent is fired, whereas Bukkit fires one and lets a listener cancel the
        // opening.
        view = new Inventories.View(top, this);
        return view;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Fires InventoryCloseEvent for the open view (the player's own when none is open). */
    @Override
    public void closeInventory() {
        InventoryView closing = view;
        view = ownView;
        server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    @Override
    public boolean isDead() {
        return dead || super.isDead();
    }

    void setDead(boolean value) {
        dead = value;
    }

    @Override
    public void setFoodLevel(int value) {
        food = value;
    }

    @Override
    public int getFoodLevel() {
        return food;
    }

    @Override
    public void setLevel(int value) {
        level = value;
    }

    @Override
    public int getLevel() {
        return level;
    }

    int getVanillaExp() {
        return vanillaExp;
    }

    void giveVanillaExp(int amount) {
        vanillaExp += amount;
    }

    @Override
    public void setWalkSpeed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException(value + " is too high");
        }
        walkSpeed = value;
    }

    @Override
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @Override
    public void setHealthScaled(boolean scale) {
        healthScaled = scale;
    }

    @Override
    public boolean isHealthScaled() {
        return healthScaled;
    }

    @Override
    public void setScoreboard(Scoreboard board) {
        scoreboard = board;
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public String toString() {
        return "StandInPlayer{" + name + "}";
    }
}
