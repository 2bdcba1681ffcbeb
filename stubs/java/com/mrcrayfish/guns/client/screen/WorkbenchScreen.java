// Stand-in for CGM's WorkbenchScreen: recipe tabs built on init, the selected recipe's preview and materials ticked.
package com.mrcrayfish.guns.client.screen;

import com.mrcrayfish.guns.common.container.WorkbenchContainer;
import com.mrcrayfish.guns.crafting.WorkbenchIngredient;
import com.mrcrayfish.guns.crafting.WorkbenchRecipe;
import com.mrcrayfish.guns.item.AmmoItem;
import com.mrcrayfish.guns.item.GunItem;
import com.mrcrayfish.guns.network.PacketHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

public class WorkbenchScreen extends AbstractContainerScreen<WorkbenchContainer> {
    private final List<Tab> tabs = new ArrayList<>();
    private Tab currentTab;
    private WorkbenchRecipe shownRecipe;
    private final List<MaterialItem> materials = new ArrayList<>();
    private ItemStack displayStack = ItemStack.f_41583_;

    public WorkbenchScreen(WorkbenchContainer container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // This stub reads recipes fresh from the classpath data folder on each init, while CGM's
        // screen takes workbench recipes from the level's recipe manager.
        RecipeManager recipes = new RecipeManager();
        recipes.load(ResourceManager.ofClassPath("data"));
        List<WorkbenchRecipe> weapons = new ArrayList<>(), projectiles = new ArrayList<>(), misc = new ArrayList<>();
        for (Recipe<?> recipe : recipes.getRecipes()) {
            if (!(recipe instanceof WorkbenchRecipe workbenchRecipe)) continue;
            Object output = workbenchRecipe.getItem().m_41720_();
            (output instanceof GunItem ? weapons : output instanceof AmmoItem ? projectiles : misc).add(workbenchRecipe);
        }
        tabs.clear();
        addTab("weapons", weapons);
        addTab("projectiles", projectiles);
        addTab("misc", misc);
        currentTab = tabs.isEmpty() ? null : tabs.get(0);
    }

    private void addTab(String id, List<WorkbenchRecipe> recipes) {
        if (!recipes.isEmpty()) tabs.add(new Tab(recipes.get(0).getItem(), id, recipes));
    }

    @Override
    protected void containerTick() {
        WorkbenchRecipe recipe = currentTab != null ? currentTab.getCurrentRecipe() : null;
        if (recipe != shownRecipe) {
            shownRecipe = recipe;
            materials.clear();
            if (recipe != null) recipe.getMaterials().forEach(material -> materials.add(new MaterialItem(material)));
        }
        displayStack = recipe != null ? recipe.getItem() : ItemStack.f_41583_;
        materials.forEach(MaterialItem::tick);
    }

    public void selectTab(int index) {
        currentTab = tabs.get(index);
    }

    public void selectRecipe(int index) {
        if (currentTab != null) currentTab.currentIndex = index;
    }

    public void craft() {
        WorkbenchRecipe recipe = currentTab != null ? currentTab.getCurrentRecipe() : null;
        if (recipe != null) PacketHandler.CHANNEL.sendToServer(new PacketHandler.MessageCraft(recipe.m_6423_(), menu.getPos()));
    }

    public List<Tab> getTabs() { return tabs; }
    public Tab getCurrentTab() { return currentTab; }
    public ItemStack getDisplayStack() { return displayStack; }
    public List<MaterialItem> getMaterials() { return materials; }

    public static class Tab {
        private final ItemStack icon;
        private final String id;
        private final List<WorkbenchRecipe> items;
        private int currentIndex;

        public Tab(ItemStack icon, String id, List<WorkbenchRecipe> items) {
            this.icon = icon;
            this.id = id;
            this.items = items;
        }

        public String getId() {
            return id;
        }

        public List<WorkbenchRecipe> getRecipes() {
            return items;
        }

        public WorkbenchRecipe getCurrentRecipe() {
            return items.isEmpty() ? null : items.get(Math.min(currentIndex, items.size() - 1));
        }
    }

    public static class MaterialItem {
        private WorkbenchIngredient ingredient;
        private List<ItemStack> displayStacks = new ArrayList<>();
        private int displayIndex;
        private int ticks;

        public MaterialItem(WorkbenchIngredient ingredient) {
            this.ingredient = ingredient;
            Arrays.stream(ingredient.m_43908_()).forEach(stack -> displayStacks.add(stack.m_255036_(ingredient.getCount())));
        }

        public void tick() {
            if (displayStacks.isEmpty()) return;
            if (++ticks % 20 == 0) displayIndex = (displayIndex + 1) % displayStacks.size();
        }

        public ItemStack getDisplayStack() {
            return displayStacks.isEmpty() ? ItemStack.f_41583_ : displayStacks.get(displayIndex);
        }
    }
}
