// Stand-in for the Bukkit API: a crafting recipe whose ingredients must lie in the shape's places.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe implements Recipe {
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private String[] shape;

    public ShapedRecipe(ItemStack result) {
        this.result = result;
    }

    public ShapedRecipe shape(String... rows) {
        shape = rows;
        return this;
    }

    /**
     * No check that the key appears in the shape here; Bukkit rejects a key the shape does not
     * use.
     */
    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    @Override
    public String toString() {
        List<String> rows = new ArrayList<>();
        for (String row : shape) {
            List<String> places = new ArrayList<>();
            for (char key : row.toCharArray()) places.add(ingredients.containsKey(key) ? ingredients.get(key).name() : "-");
            rows.add(String.join(" ", places));
        }
        return "shaped " + result + ": " + String.join(" / ", rows);
    }
}
