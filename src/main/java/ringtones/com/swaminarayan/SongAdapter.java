/*
 * Shows each Song as a card row with a play/pause icon and drives playback through the static
 * MainActivity.mediaPlayer. Tapping the icon does one of two things. If that row's clip is
 * playing, it stops it. Otherwise it tears down the old player, creates one for the row's
 * resource, requests audio focus, starts playback and records the resource in currentSongId.
 * Binding compares currentSongId with each row's id while the player is playing, and calling
 * notifyDataSetChanged after every tap and at clip end rebinds all rows so only one shows pause.
 * Tapping the card stops playback and opens FullscreenActivity with the title, resource, position
 * and whole list.
 */
package ringtones.com.swaminarayan;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {
    private ArrayList<Song> songs;
    Context context;
    /**
     * Static, so the playing resource id outlives any one adapter instance. It starts at 0, which
     * no valid resource id equals, so no row shows pause before the first play.
     */
    public static int currentSongId;
    /**
     * Assigned in the play handler just before requestAudioFocus runs, and requestAudioFocus uses
     * it without a null check.
     */
    AudioManager audioManager;
    AudioAttributes audioAttributes;
    AudioFocusRequest focusRequest;

    /**
     * Returns true only for an immediate grant, so a delayed grant on O and later yields false.
     * The play handler starts playback whatever this returns.
     */
    private boolean requestAudioFocus() {
        int result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // The listener Handler binds to the calling thread's looper, which is the main thread
            // because this runs from a click.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                            // Focus changes are ignored
                        }
                    }, new Handler())
                    .build();

            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Focus changes are ignored
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
    public SongAdapter(Context context, ArrayList<Song> songs) {
        this.context = context;

        this.songs = songs;
    }
    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(SongAdapter.ViewHolder holder, int position) {
        final Song song = songs.get(position);
        holder.title.setText(song.title);
        // The play icon is set first because row views are recycled; without this, a reused holder
        // could keep the pause icon of another row.
        holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.play_btn));
        // Pause is shown only while the shared player is playing and this row's resource equals
        // currentSongId. For example, while clip s3 plays, only the third row gets the pause icon.
        if(MainActivity.mediaPlayer.isPlaying()) {
            if (currentSongId == song.resId) {
                holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.pause_btn));
            }
        }
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the shared player before moving to the full-screen view, so the list's
                // clip does not keep sounding there.
                MainActivity.mediaPlayer.stop();

                holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.play_btn));
                Intent intent = new Intent(context, FullscreenActivity.class);
                intent.putExtra("name", song.title);
                intent.putExtra("song1", song.resId);
                // The position passed is the index captured when this row was bound.
                intent.putExtra("pos", position);
                Bundle args = new Bundle();
                // The whole list travels as one Serializable extra, which works because both
                // ArrayList and Song are Serializable.
                args.putSerializable("datalist", songs);
                intent.putExtras(args);
                context.startActivity(intent);
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // A tap on the row whose clip is playing stops it. Any other tap, including
                    // one made while a different row plays, switches playback to this row's clip.
                    if (MainActivity.mediaPlayer.isPlaying() && currentSongId == song.resId) {
                        MainActivity.mediaPlayer.stop();
                        holder.playButton.setVisibility(View.VISIBLE);
                        ((ImageView) view).setImageDrawable(context.getResources().getDrawable(R.drawable.play_btn));
                    } else {
                        currentSongId = song.resId;
                        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // The old player is stopped, reset and released before being replaced, so
                        // its native resources are freed. MediaPlayer.create returns an already
                        // prepared player, so start can follow directly.
                        if (MainActivity.mediaPlayer != null) {
                            MainActivity.mediaPlayer.stop();
                            MainActivity.mediaPlayer.reset();
                            MainActivity.mediaPlayer.release();
                        }
                        MainActivity.mediaPlayer = MediaPlayer.create(context, song.resId);
                        requestAudioFocus();
                        MainActivity.mediaPlayer.start();
                        ((ImageView) view).setImageDrawable(context.getResources().getDrawable(R.drawable.pause_btn));

                        // Refresh the play/pause icons once the song ends
                        class CompletionListener implements MediaPlayer.OnCompletionListener {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                notifyDataSetChanged();
                            }
                        }

                        // When the clip ends the player is no longer playing, so the rebind this
                        // listener triggers shows the play icon on every row.
                        MainActivity.mediaPlayer.setOnCompletionListener(new CompletionListener());
                    }

                // Rebinds every row, so the previously playing row loses its pause icon and the
                // tapped row reflects the new state.
                notifyDataSetChanged();
            }
        });

        }

    @Override
    public SongAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout, parent, false);
        return new SongAdapter.ViewHolder(v);
    }

    /**
     * Caches a row's views once per inflated layout, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView playButton;
        ImageView stopButton;
        ImageView ringtoneButton;
        CardView card;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            playButton = itemView.findViewById(R.id.play1);
            stopButton = itemView.findViewById(R.id.stop);
            ringtoneButton = itemView.findViewById(R.id.setringtone);
            card = itemView.findViewById(R.id.card);
        }
    }
}
