package re.touchwa.sofidel.fragment;

// SKELETON: to be written.
public class MapsFragment extends TWRFragment {
    public interface Callbacks {
        void onVenueSelected(String id);
    }
}
