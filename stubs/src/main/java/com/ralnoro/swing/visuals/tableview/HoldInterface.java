/* Stand-in for the framework's table header "hold" contract: hold(first, count) keeps that many
   leading columns fixed in place. */
package com.ralnoro.swing.visuals.tableview;

public interface HoldInterface {
    void hold(int firstColumn, int count);
}
