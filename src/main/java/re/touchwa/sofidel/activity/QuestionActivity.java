package re.touchwa.sofidel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.InfoDetailFragment;
import re.touchwa.sofidel.fragment.QuestionFragment;
import re.touchwa.sofidel.pojo.EventUpListObject;

/**
 * An activity representing a Question.
 */
public class QuestionActivity  extends TWRMainActivity implements QuestionFragment.Callbacks  {

	Context 	mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_question);
		
		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.QUESTION_title));
		
		// Mark this section as the active one
		setActiveActivity(QuestionActivity.class);

		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	
			QuestionFragment fragment = new QuestionFragment();
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
	}

	/**
	 * Only info segues with a non-null item are handled; any other selection is ignored.
	 */
	@Override
	public void onItemSelected(EventUpListObject item) {
		if(item.getSegue()==InfoDetailActivity.class && item.getItem()!=null) {
			Bundle arguments = new Bundle();
			arguments.putInt(InfoDetailActivity.INFO_ITEM, (Integer)item.getItem());
			// InfoDetailActivity reads ACTIVE_CLASS, so the detail screen keeps the Question
			// section marked active.
			arguments.putSerializable("ACTIVE_CLASS", QuestionActivity.class);
			
			// If we have the twoPane activity we have to create the corresponding fragment
			if(twoPane) {
				InfoDetailFragment fragment = new InfoDetailFragment();       
				fragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
				// We do it if we have the single pane
			} else {				  
		        Intent infoDetail = new Intent(this, InfoDetailActivity.class);
		        infoDetail.putExtras(arguments); 
			 	startActivity(infoDetail);
			}
        }
    }
}
