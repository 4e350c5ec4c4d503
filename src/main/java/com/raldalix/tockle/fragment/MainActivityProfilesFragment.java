/*
 * Shows the user's saved profiles as a list of cards and lets the user add, edit, delete (with
 * undo) and reorder them. Profiles are read from JSON files in the app's "profiles" directory,
 * sorted, and held in one list whose order is the card order. Each change to that list goes
 * through updateCards. updateCards rebuilds the adapter, renumbers priorities to list positions,
 * saves the profiles that changed, requests a backup and refreshes the notification. New profiles
 * start from templates supplied by the activity's ProfileManager, grouped into device and
 * miscellaneous categories.
 */
package com.raldalix.tockle.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;
import com.raldalix.tockle.MainActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.adapter.CustomToggleAdapter;
import com.raldalix.tockle.card.ProfileCard;
import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistorianUtils;
import com.raldalix.tockle.util.FloatingActionButton;
import com.raldalix.tockle.wear.profiles.DefaultProfile;
import com.raldalix.tockle.wear.profiles.core.Profile;
import com.raldalix.tockle.wear.profiles.core.ProfileCategory;
import com.raldalix.tockle.wear.profiles.core.ProfileManager;
import com.raldalix.tockle.wear.profiles.core.ProfileUtils;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivityProfilesFragment extends Fragment
{
	/**
	 * Profiles in display order; a profile's index here is its card position and, after
	 * updateCards, its priority.
	 */
	private ArrayList<Profile> profiles = new ArrayList<Profile>();
	
	/**
	 * Held by loadProfiles while it reads the profile files; being static, one lock object is
	 * shared by every instance of this fragment.
	 */
	public static final Object dataLock = new Object();
	
	/**
	 * Last deleted profile and the index it was removed from, used by the snackbar's Undo and
	 * dismiss handlers; a second delete overwrites both.
	 */
	private Profile undoProfile;
	private int undoId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_main_profiles, container, false);
		
		loadProfiles();
		
		ArrayList<Card> cards = new ArrayList<Card>();
		
		// Each card is given the profile's position in the list, the same position showActionMenu
		// takes as index.
		int i = 0;
		for(Profile p : profiles)
		{
			cards.add(new ProfileCard(p, i, getActivity(), this));
			i++;
		}
		
		// The empty-state layout is visible only when no profile was loaded.
		if(profiles.size() > 0)
			rootView.findViewById(R.id.profilesEmptyLayout).setVisibility(View.GONE);
		else
			rootView.findViewById(R.id.profilesEmptyLayout).setVisibility(View.VISIBLE);
		
		CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);
		
		CardListView listView = (CardListView) rootView.findViewById(R.id.profilesList);
		if (listView!=null){
			listView.setAdapter(mCardArrayAdapter);
		}
		
		return rootView;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Maps a click in the new-profile dialog to a template. Group 0 is the device category and
	 * group 1 the miscellaneous one, matching the header order built in showNewProfileDialog.
	 * childPosition indexes the same category list the titles came from. getNewInstance gives a
	 * fresh profile so the template itself is not edited, and showOptions gets true here versus
	 * false in the edit path of showActionMenu.
	 */
	private void handleActionSelected(ExpandableListView expandableListView, View v, int groupPosition, int childPosition, long id)
	{	
		ProfileManager profileManager = ((MainActivity) this.getActivity()).getWearManager().getProfileManager();
		
		if(groupPosition == 0)
		{
			Profile selectedProfile = profileManager.getProfilesByCategory(ProfileCategory.PROFILE_DEVICE).get(childPosition);
			Profile newProfile = selectedProfile.getNewInstance();
			
			newProfile.showOptions(getActivity(), this, true);
		}
		
		if(groupPosition == 1)
		{
			Profile selectedProfile = profileManager.getProfilesByCategory(ProfileCategory.PROFILE_MISC).get(childPosition);
			Profile newProfile = selectedProfile.getNewInstance();
			
			// At most one DefaultProfile may exist: if any loaded profile is one, a toast is shown
			// instead of the options screen.
			if(selectedProfile instanceof DefaultProfile)
			{
				boolean flag = false;
				
				for(Profile p : profiles)
				{
					if(p instanceof DefaultProfile)
						flag = true;
				}
				
				if(flag)
					Toast.makeText(getActivity(), getString(R.string.profile_only_one_default), Toast.LENGTH_SHORT).show();
				else
					newProfile.showOptions(getActivity(), this, true);
			}
			else
				newProfile.showOptions(getActivity(), this, true);
			
		}
	}
	
	/**
	 * Rebuilds every card and renumbers priorities 0..n-1 so they stay contiguous after a delete,
	 * insert or swap, saving each profile whose priority changed. Then it flags the data for backup
	 * and refreshes the notification.
	 */
	public void updateCards()
	{
		ArrayList<Card> cards = new ArrayList<Card>();
		int i = 0;
		for(Profile p : profiles)
		{
			// Example: deleting the middle of priorities 0,1,2 leaves 0,2; the second profile is
			// reset to 1 and saved, and the first is left untouched.
			if(p.getPriority() != i)
			{
				p.setPriority(i);
				p.saveProfile();
			}
			cards.add(new ProfileCard(p, i, getActivity(), this));
			i++;
		}
		
		// Views are looked up through the activity rather than a stored root view, so this relies
		// on the fragment's layout being attached to the activity.
		if(profiles.size() > 0)
			getActivity().findViewById(R.id.profilesEmptyLayout).setVisibility(View.GONE);
		else
			getActivity().findViewById(R.id.profilesEmptyLayout).setVisibility(View.VISIBLE);
			
		CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);
		
		CardListView listView = (CardListView) getActivity().findViewById(R.id.profilesList);
		if (listView!=null){
			listView.setAdapter(mCardArrayAdapter);
		}
		
		dataChanged();
		((MainActivity)getActivity()).getWearManager().sendTockleNotification();
	}

	/**
	 * Builds a two-group picker, Device and Miscellaneous, from the ProfileManager's category
	 * lists. A child click hands the group and child positions to handleActionSelected and closes
	 * the dialog.
	 */
	public void showNewProfileDialog()
	{
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_choose_profile);
		
		ExpandableListView actionChoices = (ExpandableListView) dialog.findViewById(R.id.profileChoices);
		
		List<String> listDataHeader = new ArrayList<String>();
        HashMap<String, List<String>> listDataChild = new HashMap<String, List<String>>();
        
        listDataHeader.add("Device");
        listDataHeader.add("Miscellaneous");
        
        ProfileManager profileManager = ((MainActivity) this.getActivity()).getWearManager().getProfileManager();
        
        List<String> device = new ArrayList<String>();
        for(Profile p : profileManager.getProfilesByCategory(ProfileCategory.PROFILE_DEVICE))
        {
        	device.add(p.getTitleString());
        }
        
        // Children are keyed by the header string, so the adapter finds each group's titles
        // through its header text.
        listDataChild.put(listDataHeader.get(0), device); // Header, Child data
        
        List<String> misc = new ArrayList<String>();
        for(Profile p : profileManager.getProfilesByCategory(ProfileCategory.PROFILE_MISC))
        {
        	misc.add(p.getTitleString());
        }
        
        listDataChild.put(listDataHeader.get(1), misc); // Header, Child data
        
		ExpandableListAdapter listAdapter = new CustomToggleAdapter(getActivity(), listDataHeader, listDataChild);
        actionChoices.setAdapter(listAdapter);
        
        actionChoices.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View v, int groupPosition, int childPosition, long id)
			{
				handleActionSelected(expandableListView, v, groupPosition, childPosition, id);
				dialog.dismiss();
				return false;
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Reads every file in the profiles directory into profiles, then sorts by Profile's natural
	 * ordering. mkdirs makes sure the directory exists so listFiles has a directory to list. If a
	 * file cannot be read or parsed, the stack trace is printed and an empty JSONObject is passed
	 * on. Only non-null results of ProfileUtils.getProfile are kept.
	 */
	private void loadProfiles()
	{	
		synchronized (dataLock)
		{
			String path = getActivity().getFilesDir().getAbsolutePath() + "/profiles";
            File file = new File(path);
            
            file.mkdirs();
            File[] files = file.listFiles();
            
            for(File f : files)
            {
                FileInputStream fis = null;
                JSONObject profileRoot = new JSONObject();
                
                try
                {
                	fis = new FileInputStream(f);
                	FileChannel fc = fis.getChannel();
	                // The whole file is memory-mapped read-only and decoded with the platform
	                // default charset before JSON parsing.
	                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
	                String profileData = Charset.defaultCharset().decode(bb).toString();
	                
	                profileRoot = new JSONObject(profileData);
	            } 
                catch (Exception e)
                {
                	e.printStackTrace();
                }
                finally
                {
                	// This inner catch also absorbs the failure of calling close when the stream
                	// was never opened.
                	try
                	{
						fis.close();
					} 
                	catch (Exception e)
                	{
						e.printStackTrace();
					}
                }
	            
	            Profile profile = ProfileUtils.getProfile(profileRoot, getActivity());
	            if (profile != null)
	                profiles.add(profile);
            }
            
            // Requests a backup after loading, even when nothing was read.
            dataChanged();
            Collections.sort(profiles);
		}
	}
	
	/**
	 * Menu positions are 0 Edit and 1 Delete, then Move up when index > 0, then Move down when
	 * index is not the last. Example with three profiles: index 0 gives [Edit, Delete, Move down];
	 * index 1 adds Move up and Move down at 2 and 3; index 2 gives Move up at 2. A single profile
	 * gets only Edit and Delete.
	 */
	public void showActionMenu(final int index)
    {
    	ArrayList<String> choices = new ArrayList<String>();
    	choices.add(getString(R.string.action_editor_edit));
    	choices.add(getString(R.string.action_editor_delete));
    	
    	if(index > 0)
    		choices.add(getString(R.string.profile_move_up));
    	
    	// For any index of zero or more, this condition reduces to index < profiles.size() - 1.
    	if(index == 0 && (profiles.size() - 1) > index || index > 0 && index < profiles.size() - 1)
    		choices.add(getString(R.string.profile_move_down));
    	
    	final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_action_menu);
		
		ListView actionMenuListView = (ListView) dialog.findViewById(R.id.actionMenuListView);
		
		StableArrayAdapter adapter = new StableArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, choices);
		actionMenuListView.setAdapter(adapter);
		actionMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				if(position == 0)
				{
					profiles.get(index).showOptions(getActivity(), MainActivityProfilesFragment.this, false);
				}
				
				// The profile and its index are recorded before removal so Undo can reinsert it at
				// the same place. updateCards then closes the priority gap and saves the
				// renumbered profiles.
				if(position == 1)
				{
					undoId = index;
					undoProfile = profiles.get(undoId);

					ProfileUtils.deleteProfile(profiles.get(index).getProfileData(), getActivity());
					
					profiles.remove(index);
					updateCards();
					
					if(((MainActivity)getActivity()).getFab().shouldMoveUp())
						((MainActivity)getActivity()).getFab().moveUp();
					
					showUndoSnackbar();
				}
				
				if(position == 2)
				{
					// Position 2 is Move down for the first card, which has no Move up entry, and
					// Move up for every other card.
					if(index == 0)
					{
						Profile profileToMove = profiles.get(index);
						Profile profileToSwap = profiles.get(index+1);

						// Priorities are shifted by one relative to their current values;
						// updateCards afterwards forces each one to equal its list index anyway.
						profileToMove.setPriority(profileToMove.getPriority()+1);//move down
						profileToSwap.setPriority(profileToSwap.getPriority()-1);//move up
						
						profiles.set(index+1, profileToMove);
						profiles.set(index, profileToSwap);

						// Persists the swapped priorities. updateCards then renumbers every
						// profile to its list index and saves any that changed.
						profileToMove.saveProfile();
						profileToSwap.saveProfile();
					}
					else
					{
						Profile profileToMove = profiles.get(index);
						Profile profileToSwap = profiles.get(index-1);
						
						profileToMove.setPriority(profileToMove.getPriority()-1);//move up
						profileToSwap.setPriority(profileToSwap.getPriority()+1);//move down
						
						profiles.set(index-1, profileToMove);
						profiles.set(index, profileToSwap);

						profileToMove.saveProfile();
						profileToSwap.saveProfile();
					}

					updateCards();
				}
				
				// Position 3 exists only when both Move up and Move down are shown, so index + 1
				// is in range here.
				if(position == 3)
				{
					Profile profileToMove = profiles.get(index);
					Profile profileToSwap = profiles.get(index+1);
					
					profileToMove.setPriority(profileToMove.getPriority()+1);
					profileToSwap.setPriority(profileToSwap.getPriority()-1);
					
					profiles.set(index+1, profileToMove);
					profiles.set(index, profileToSwap);
					
					profileToMove.saveProfile();
					profileToSwap.saveProfile();
					
					updateCards();
				}
				
				dialog.dismiss();
			}
		});
	
		dialog.show();
    }
	
	/**
	 * Gives each menu row an id equal to its label's original position. Labels must be distinct: a
	 * repeated label maps to the last position it appeared at.
	 */
	private class StableArrayAdapter extends ArrayAdapter<String> 
	{
		HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

		public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) 
		{
			super(context, textViewResourceId, objects);
			for (int i = 0; i < objects.size(); ++i)
				mIdMap.put(objects.get(i), i);
		}

		@Override
		public long getItemId(int position) 
		{
			String item = getItem(position);
			return mIdMap.get(item);
		}

		@Override
		public boolean hasStableIds() 
		{
			return true;
		}
	}

    /**
     * Only appends: nothing is saved and no card is built until updateCards runs, which then gives
     * the profile the last priority.
     */
    public void addProfile(Profile profile)
    {
    	profiles.add(profile);
    }
    
    /**
     * Undo puts undoProfile back at undoId, saves it and rebuilds the cards. Dismissal without
     * Undo clears the profile's Historian entries. Either way the floating action button is moved
     * back down if it asks to be.
     */
    private void showUndoSnackbar()
    {
		Snackbar.with(getActivity()).text(getString(R.string.profile_deleted)).actionLabel(getString(R.string.undo)).actionColor(getResources().getColor(R.color.tockle_red_secondary)).actionListener(
		new ActionClickListener()
		{
			@Override
			public void onActionClicked(Snackbar snackbar)
			{
				profiles.add(undoId, undoProfile);
				undoProfile.saveProfile();
				
				updateCards();
				FloatingActionButton fab = ((MainActivity)getActivity()).getFab();
				
				if(fab.shouldMoveDown())
					fab.moveDown();
			}
		}).eventListener
		(new EventListener()
		{
			
			@Override
			public void onShow(Snackbar snackbar)
			{
			}

			@Override
			public void onShowByReplace(Snackbar snackbar)
			{
			}
			
			@Override
			public void onDismissByReplace(Snackbar snackbar)
			{
			}
			
			@Override
			public void onShown(Snackbar snackbar)
			{
			}
			
			@Override
			public void onDismiss(Snackbar snackbar)
			{
				// Only when the deletion stands (no Undo), keyed on the last deleted profile.
				if(!snackbar.isActionClicked())
				{
					Historian historian = new Historian(MainActivityProfilesFragment.this.getActivity());
					historian.clear(1, HistorianUtils.getData(undoProfile));
				}
				
				// The fragment may no longer be attached when the snackbar is dismissed, so
				// getActivity can return null; any exception here is ignored.
				try
				{
					FloatingActionButton fab = ((MainActivity)getActivity()).getFab();
					if(fab.shouldMoveDown())
						fab.moveDown();
				}
				catch(Exception e)
				{
					
				}
				
			}
			
			@Override
			public void onDismissed(Snackbar snackbar)
			{
			}
		}).show(getActivity());
    }
    
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	/**
	 * Tells Android's BackupManager that app data changed so a backup of it gets scheduled.
	 */
	private void dataChanged()
	{
		BackupManager bm = new BackupManager(getActivity());
		bm.dataChanged();
	}
}
