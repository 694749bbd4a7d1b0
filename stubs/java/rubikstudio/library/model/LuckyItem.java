// Stand-in for the lucky-wheel library's item (rubikstudio.library.model.LuckyItem): one slice.
package rubikstudio.library.model;

public class LuckyItem {
    public String text;
    public int icon;
    public int color;
}
