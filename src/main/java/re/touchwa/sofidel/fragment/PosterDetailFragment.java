package re.touchwa.sofidel.fragment;

// SKELETON: to be written.
public class PosterDetailFragment extends TWRFragment {
}
