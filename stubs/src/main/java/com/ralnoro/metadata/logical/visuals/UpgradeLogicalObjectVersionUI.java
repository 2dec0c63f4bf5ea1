/* Stand-in for the framework's metadata upgrade window: hands each object to its type's upgrade
   (types that implement UpgradeableTypeInterface; others have nothing to upgrade) and shows one
   line per object with the result. */
package com.ralnoro.metadata.logical.visuals;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.workspace.MessageUtil;
import java.util.ArrayList;
import java.util.List;

public class UpgradeLogicalObjectVersionUI {
    private final List<String> results = new ArrayList<>();

    public UpgradeLogicalObjectVersionUI() { }

    public List<String> getResults() { return results; }

    public void executeLogicalVersionUpgrade(LogicalObjectInterface[] objects) {
        results.clear();
        if (objects == null || objects.length == 0) return;
        for (LogicalObjectInterface o : objects) {
            if (o == null) continue;
            TypeInterface t = o.getTypeInterface();
            String line;
            try {
                if (t instanceof UpgradeableTypeInterface)
                    line = ((UpgradeableTypeInterface) t).upgrade(o) ? o.getName() + ": upgraded" : o.getName() + ": already current";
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
