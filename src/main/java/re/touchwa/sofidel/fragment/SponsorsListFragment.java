package re.touchwa.sofidel.fragment;

import re.touchwa.sofidel.model.Sponsor;

// SKELETON: to be written.
public class SponsorsListFragment extends TWRFragment {
    public interface Callbacks {
        void onSponsorSelected(Sponsor item);
    }
}
