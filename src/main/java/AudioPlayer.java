/*
 * Plays a sound file once when constructed. It opens the named file as an audio stream, loads it
 * into a clip and starts it, printing any failure instead of throwing.
 */
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.JFrame;

public final class AudioPlayer extends JFrame
{
	AudioPlayer ( String audioFileName )
	{	
		try
		{
            AudioInputStream audioIn; 
            File audioFile = new File ( audioFileName );
            if ( ( audioIn = AudioSystem.getAudioInputStream ( audioFile ) ) == null )
            	System.out.println ( "audioIn non trouve" );
            Clip clip = AudioSystem.getClip ();
            clip.open ( audioIn );
            // Returns at once, and playback continues in the background.
            clip.start();	        
		}
		catch ( Exception e )
		{
			System.out.println ( e.toString () );
		}
	}
}
