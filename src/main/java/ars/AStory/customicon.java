/*
 * Builds eighteen named icon items, each a single unbreakable diamond hoe with its own durability
 * value from 1 to 18, a white display name, and tooltips that hide attributes and the unbreakable
 * line. load() creates the items and stores each in its own public static field. It then rebuilds
 * the shared icon list in the same order, so the fields and the list refer to the same stack
 * objects. Until load() has run, every field is null and the list is empty.
 */
package ars.AStory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds only static state and has no instance behaviour. Callers read the fields or the list
 * directly once load() has run.
 */
public class customicon {

	/**
	 * Each call to load() assigns these fields again with fresh stacks. Code that kept a reference
	 * from an earlier call still holds the older object.
	 */
	public static ItemStack ring;
	public static ItemStack pocketitem;
	public static ItemStack helmet;
	public static ItemStack face;
	public static ItemStack eye;
	public static ItemStack neck;
	public static ItemStack top;
	public static ItemStack weapon;
	public static ItemStack bot;
	public static ItemStack belt;
	public static ItemStack shoe;
	public static ItemStack ear;
	public static ItemStack shoulder;
	public static ItemStack aweapon;
	public static ItemStack glove;
	public static ItemStack cape;
	public static ItemStack robot;
	public static ItemStack heart;
	/**
	 * Index 0 is ring and index 17 is heart, in the add order at the end of load(). Because the
	 * list is public and mutable, a change made by any caller is seen by every other caller until
	 * the next load().
	 */
	public static List<ItemStack> icon=new ArrayList<ItemStack>();

	/**
	 * Every block runs the same steps: make the stack, take its meta, set the name, the
	 * unbreakable flag and the tooltip flags, write the meta back, and publish the stack to its
	 * field. To add an icon, repeat the block with the next free durability value, add a field,
	 * and append that field to the list.
	 */
	public static void load()
	{
		// The short third argument is the durability value that tells these stacks apart. All
		// eighteen share the same material and an amount of one.
		ItemStack cog=new ItemStack(Material.DIAMOND_HOE,1,(short)1);
		ItemMeta cogmeta=cog.getItemMeta();
		cogmeta.setDisplayName(ChatColor.WHITE+"戒指");
		// Unbreakable stops the hoe from taking wear, so its durability value stays fixed at the
		// one set above.
		cogmeta.setUnbreakable(true);
		// Hiding these flags leaves the name as the only line in the tooltip, without the hoe's
		// attack stats or an unbreakable line.
		cogmeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		// The meta returned by getItemMeta is a separate object, so changes reach the stack only
		// through this call. Without it the stack would stay a plain, unnamed hoe.
		cog.setItemMeta(cogmeta);
		ring=cog;
		ItemStack cog2=new ItemStack(Material.DIAMOND_HOE,1,(short)2);
		ItemMeta cogmeta2=cog2.getItemMeta();
		cogmeta2.setDisplayName(ChatColor.WHITE+"口袋道具");
		cogmeta2.setUnbreakable(true);
		cogmeta2.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog2.setItemMeta(cogmeta2);
		pocketitem=cog2;
		ItemStack cog3=new ItemStack(Material.DIAMOND_HOE,1,(short)3);
		ItemMeta cogmeta3=cog3.getItemMeta();
		cogmeta3.setDisplayName(ChatColor.WHITE+"頭盔");
		cogmeta3.setUnbreakable(true);
		cogmeta3.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog3.setItemMeta(cogmeta3);
		helmet=cog3;
		ItemStack cog4=new ItemStack(Material.DIAMOND_HOE,1,(short)4);
		ItemMeta cogmeta4=cog4.getItemMeta();
		cogmeta4.setDisplayName(ChatColor.WHITE+"臉飾");
		cogmeta4.setUnbreakable(true);
		cogmeta4.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog4.setItemMeta(cogmeta4);
		face=cog4;
		ItemStack cog5=new ItemStack(Material.DIAMOND_HOE,1,(short)5);
		ItemMeta cogmeta5=cog5.getItemMeta();
		cogmeta5.setDisplayName(ChatColor.WHITE+"眼飾");
		cogmeta5.setUnbreakable(true);
		cogmeta5.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog5.setItemMeta(cogmeta5);
		eye=cog5;
		ItemStack cog6=new ItemStack(Material.DIAMOND_HOE,1,(short)6);
		ItemMeta cogmeta6=cog6.getItemMeta();
		cogmeta6.setDisplayName(ChatColor.WHITE+"墜飾");
		cogmeta6.setUnbreakable(true);
		cogmeta6.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog6.setItemMeta(cogmeta6);
		neck=cog6;
		ItemStack cog7=new ItemStack(Material.DIAMOND_HOE,1,(short)7);
		ItemMeta cogmeta7=cog7.getItemMeta();
		cogmeta7.setDisplayName(ChatColor.WHITE+"上衣/套服");
		cogmeta7.setUnbreakable(true);
		cogmeta7.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog7.setItemMeta(cogmeta7);
		top=cog7;
		ItemStack cog8=new ItemStack(Material.DIAMOND_HOE,1,(short)8);
		ItemMeta cogmeta8=cog8.getItemMeta();
		cogmeta8.setDisplayName(ChatColor.WHITE+"主武器");
		cogmeta8.setUnbreakable(true);
		cogmeta8.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog8.setItemMeta(cogmeta8);
		weapon=cog8;
		ItemStack cog9=new ItemStack(Material.DIAMOND_HOE,1,(short)9);
		ItemMeta cogmeta9=cog9.getItemMeta();
		cogmeta9.setDisplayName(ChatColor.WHITE+"褲/裙");
		cogmeta9.setUnbreakable(true);
		cogmeta9.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog9.setItemMeta(cogmeta9);
		bot=cog9;
		ItemStack cog10=new ItemStack(Material.DIAMOND_HOE,1,(short)10);
		ItemMeta cogmeta10=cog10.getItemMeta();
		cogmeta10.setDisplayName(ChatColor.WHITE+"腰帶");
		cogmeta10.setUnbreakable(true);
		cogmeta10.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog10.setItemMeta(cogmeta10);
		belt=cog10;
		ItemStack cog11=new ItemStack(Material.DIAMOND_HOE,1,(short)11);
		ItemMeta cogmeta11=cog11.getItemMeta();
		cogmeta11.setDisplayName(ChatColor.WHITE+"鞋子");
		cogmeta11.setUnbreakable(true);
		cogmeta11.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog11.setItemMeta(cogmeta11);
		shoe=cog11;
		ItemStack cog12=new ItemStack(Material.DIAMOND_HOE,1,(short)12);
		ItemMeta cogmeta12=cog12.getItemMeta();
		cogmeta12.setDisplayName(ChatColor.WHITE+"耳環");
		cogmeta12.setUnbreakable(true);
		cogmeta12.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog12.setItemMeta(cogmeta12);
		ear=cog12;
		ItemStack cog13=new ItemStack(Material.DIAMOND_HOE,1,(short)13);
		ItemMeta cogmeta13=cog13.getItemMeta();
		cogmeta13.setDisplayName(ChatColor.WHITE+"肩飾");
		cogmeta13.setUnbreakable(true);
		cogmeta13.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog13.setItemMeta(cogmeta13);
		shoulder=cog13;
		ItemStack cog14=new ItemStack(Material.DIAMOND_HOE,1,(short)14);
		ItemMeta cogmeta14=cog14.getItemMeta();
		cogmeta14.setDisplayName(ChatColor.WHITE+"副武器");
		cogmeta14.setUnbreakable(true);
		cogmeta14.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog14.setItemMeta(cogmeta14);
		aweapon=cog14;
		ItemStack cog15=new ItemStack(Material.DIAMOND_HOE,1,(short)15);
		ItemMeta cogmeta15=cog15.getItemMeta();
		cogmeta15.setDisplayName(ChatColor.WHITE+"手套");
		cogmeta15.setUnbreakable(true);
		cogmeta15.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog15.setItemMeta(cogmeta15);
		glove=cog15;
		ItemStack cog16=new ItemStack(Material.DIAMOND_HOE,1,(short)16);
		ItemMeta cogmeta16=cog16.getItemMeta();
		cogmeta16.setDisplayName(ChatColor.WHITE+"披風");
		cogmeta16.setUnbreakable(true);
		cogmeta16.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog16.setItemMeta(cogmeta16);
		cape=cog16;
		ItemStack cog17=new ItemStack(Material.DIAMOND_HOE,1,(short)17);
		ItemMeta cogmeta17=cog17.getItemMeta();
		cogmeta17.setDisplayName(ChatColor.WHITE+"機器人");
		cogmeta17.setUnbreakable(true);
		cogmeta17.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog17.setItemMeta(cogmeta17);
		robot=cog17;
		// The last icon uses durability 18, the highest value in the set.
		ItemStack cog18=new ItemStack(Material.DIAMOND_HOE,1,(short)18);
		ItemMeta cogmeta18=cog18.getItemMeta();
		cogmeta18.setDisplayName(ChatColor.WHITE+"機器人心臟");
		cogmeta18.setUnbreakable(true);
		cogmeta18.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_UNBREAKABLE);
		cog18.setItemMeta(cogmeta18);
		heart=cog18;

		// Clearing first means a second call to load() rebuilds the list instead of appending
		// another eighteen entries.
		icon.clear();
		// Keep the adds in this order: the list index is the only position information the list
		// carries.
		icon.add(ring);
		icon.add(pocketitem);
		icon.add(helmet);
		icon.add(face);
		icon.add(eye);
		icon.add(neck);
		icon.add(top);
		icon.add(weapon);
		icon.add(bot);
		icon.add(belt);
		icon.add(shoe);
		icon.add(ear);
		icon.add(shoulder);
		icon.add(aweapon);
		icon.add(glove);
		icon.add(cape);
		icon.add(robot);
		icon.add(heart);
	}
}
