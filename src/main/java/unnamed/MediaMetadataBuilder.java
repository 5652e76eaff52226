/*
 * Mutable holder for media metadata: titles, people, recording date parts, track and disc numbers,
 * and artwork. It is filled through setters or by writing the fields directly. Every field starts
 * as null, which means unset. The setters store values as given, except setArtworkData, which
 * copies the array and can refuse to replace artwork that is already stored.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public final class MediaMetadataBuilder {
    public CharSequence displayTitle;
    public CharSequence description;

    public CharSequence artist;

    public Integer recordingHour;
    public Integer recordingMinute;
    public Integer recordingSecond;
    
    public Integer mediaType;

    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence album;
    public Integer year;
    public Integer recordingYear;
    public Integer recordingMonth;
    public Integer recordingDay;

    public Long durationMs;
    public Uri artworkUri;

    public Bundle extras;
    public CharSequence writer;
    public CharSequence composer;
    public CharSequence lyrics;
    public CharSequence albumArtist;
    public Integer trackCountTotal;
    public Integer discNumber;
    public Integer trackNumber;

    public CharSequence genre;
    public Integer totalTracks;
    public CharSequence copyright;
    public CharSequence label;

    public byte[] artworkData;
    public Integer artworkType;
    public Boolean isBrowsable;
    public Boolean isPlayable;

    public final void setArtworkData(int artworkType, byte[] artworkData) {
      // Artwork is replaced when none is stored yet, when the new type is 3, or when the stored
      // type is not 3. So once type 3 artwork is stored, later calls with another type leave it in
      // place. For example, storing type 3 and then type 4 keeps the type 3 bytes, while storing
      // type 4 and then type 3 replaces them.
      if (this.artworkData == null || Checks.areEqual(artworkType, 3) || !Checks.areEqual(this.artworkType, 3)) {
        // Cloning means later changes to the caller's array don't alter the stored artwork; a null
        // array throws NullPointerException at this call.
        this.artworkData = artworkData.clone();
        this.artworkType = artworkType;
      }
    }

    public final void setDescription(CharSequence description) {
      this.description = description;
    }
    public final void setComposer(CharSequence composer) {
      this.composer = composer;
    }
    public final void setArtist(CharSequence artist) {
      this.artist = artist;
    }
    public final void setSubtitle(CharSequence subtitle) {
      this.subtitle = subtitle;
    }

    public final void setLyrics(CharSequence lyrics) {
      this.lyrics = lyrics;
    }

    public final void setAlbumTitle(CharSequence albumTitle) {
      this.album = albumTitle;
    }
    public final void setRecordingHour(Integer recordingHour) {
      this.recordingHour = recordingHour;
    }
    public final void setRecordingDay(Integer recordingDay) {
      this.recordingDay = recordingDay;
    }
    public final void setRecordingMonth(Integer recordingMonth) {
      this.recordingMonth = recordingMonth;
    }
    public final void setRecordingYear(Integer recordingYear) {
      this.recordingYear = recordingYear;
    }
  
    public final void setRecordingSecond(Integer recordingSecond) {
      this.recordingSecond = recordingSecond;
    }

    public final void setRecordingMinute(Integer recordingMinute) {
      this.recordingMinute = recordingMinute;
    }
    
    public final void setTitle(CharSequence title) {
      this.title = title;
    }

    public final void setDiscNumber(Integer discNumber) {
      this.discNumber = discNumber;
    }
  
    public final void setTrackNumber(Integer trackNumber) {
      this.trackNumber = trackNumber;
    }
    public final void setDisplayTitle(CharSequence displayTitle) {
        this.displayTitle = displayTitle;
      }
}
