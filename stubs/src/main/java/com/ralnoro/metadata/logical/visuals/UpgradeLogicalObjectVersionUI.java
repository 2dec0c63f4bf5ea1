/* Stand-in for the framework's metadata upgrade window: hands each object to the upgrade the
   application registered for its public type (setUpgrade; objects of other types have nothing to
   upgrade) and shows one line per object with the result. */
package com.ralnoro.metadata.logical.visuals;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.workspace.MessageUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpgradeLogicalObjectVersionUI {
    private static final java.util.Map<String, UpgradeableTypeInterface> upgrades = new HashMap<>();

    /** The upgrade that brings objects of the public type up to the current version. */
    public static void setUpgrade(String publicType, UpgradeableTypeInterface upgrade) { upgrades.put(publicType, upgrade); }

    public UpgradeLogicalObjectVersionUI() { }

    public void executeLogicalVersionUpgrade(LogicalObjectInterface[] objects) {
        if (objects == null || objects.length == 0) return;
        List<String> results = new ArrayList<>();
        for (LogicalObjectInterface o : objects) {
            if (o == null) continue;
            UpgradeableTypeInterface upgrade = upgrades.get(o.getTypeInterface().getPublicType());
            String line;
            try {
                if (upgrade != null)
                    line = upgrade.upgrade(o) ? o.getName() + ": upgraded" : o.getName() + ": already current";
                else
                    line = o.getName() + ": no upgrade needed";
            } catch (Exception e) {
                line = o.getName() + ": " + e.getLocalizedMessage();
            }
            results.add(line);
        }
        MessageUtil.displayMessage(String.join("\n", results));
    }
}
