package re.touchwa.sofidel.fragment;

// SKELETON: to be written.
public class VenuesCategoriesListFragment extends TWRFragment {
    public interface Callbacks {
        void onCategoryVenueSelected(String item);
    }
}
