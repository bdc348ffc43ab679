package com.obladex.prometheus.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.service.FriendManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.List;

/**
 * The user's friends, by name; a tap opens that friend's profile.
 */
public class FriendListActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.friends);

        final List<Friend> friends = FriendManager.getInstance().getFriends();
        ListView list = (ListView) findViewById(R.id.friend_list);
        list.setEmptyView(findViewById(R.id.friend_list_empty));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Friend friend : friends) {
            adapter.add(friend.getName());
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Friend friend = friends.get(position);
                startActivity(UserProfileActivity.createIntent(FriendListActivity.this, friend.getUid(),
                        friend.getName(), friend.getAvatar(), friend.getStatus()));
            }
        });
    }

    @Override
    public boolean isHomeEnabled() {
        return true;
    }
}
