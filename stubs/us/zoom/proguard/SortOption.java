// Stand-in for the meeting SDK's SortOption: one choice of a sort menu (its words, its action code, whether it is the current one)
package us.zoom.proguard;

public class SortOption {
    private final String label;
    private final int action;
    private final boolean selected;

    public SortOption(String label, int action, boolean selected, String selectedDescription) {
        this.label = label;
        this.action = action;
        this.selected = selected;
    }

    public String getLabel() { return label; }
    public int getAction() { return action; }
    public boolean isSelected() { return selected; }
}
