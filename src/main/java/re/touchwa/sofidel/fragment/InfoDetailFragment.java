package re.touchwa.sofidel.fragment;

// SKELETON: to be written.
public class InfoDetailFragment extends TWRFragment {
}
