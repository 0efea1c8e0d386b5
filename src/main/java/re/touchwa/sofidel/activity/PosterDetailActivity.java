package re.touchwa.sofidel.activity;

// SKELETON: to be written.
public class PosterDetailActivity extends TWRMainActivity {
}
