package app.library;

/** The videos tab of a package's store page: ItemListFragment for type "videos". */
public class VideosFragment extends ItemListFragment {
    public VideosFragment() {
        itemType = "videos";
    }
}
