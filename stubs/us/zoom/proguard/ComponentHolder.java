// Stand-in for the meeting SDK's ComponentHolder: the components of a view group session
package us.zoom.proguard;

import java.util.ArrayList;
import java.util.List;

public class ComponentHolder {
    private final List<ViewGroupComponent> components = new ArrayList<>();

    public void add(ViewGroupComponent component) {
        components.add(component);
    }

    public List<ViewGroupComponent> getComponents() {
        return new ArrayList<>(components);
    }
}
