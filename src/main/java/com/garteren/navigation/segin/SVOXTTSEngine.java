package com.garteren.navigation.segin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.segin.SpeakerEngineManager.SpeakerEngineType;
import com.garteren.navigation.segin.TTSEngineException.ErrorCode;
import com.svox.classic.TTS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Text-to-speech engine built on the SOFA library. Audio track, engine instance, speaker list and
 * lock are static and shared by all instances, while the handles, status and queue belong to each
 * instance.
 */
public class SVOXTTSEngine implements TTSEngine, TTS.TTSSpeechData {

	/**
	 * Enum for the state of the initialization.
	 *
	 */
	public enum InitializationStatus {
		Unkown,
		Ok,
		Failed,
		Shutdown
	};

	private InitializationStatus initStatus = InitializationStatus.Unkown;
	/**
	 * Handles use -1 to mean "not created"; load, shutdown and the speak guard all test against
	 * -1.
	 */
	private long lingwareHandle = -1;
	private long engineHandle = -1;
	private long channelHandle = -1;
	File svoxLicenseDir = null;
	private static AudioTrack audioTrack;
	RuntimeException svoxException = null;
	private static TTS sofa = null;
	private static ArrayList<Speaker> speakerList = new ArrayList<Speaker>();
    static final Lock svoxLock = new ReentrantLock();
    TextToSpeech.OnUtteranceCompletedListener utteranceCompletedListener;
    private boolean isTalking = false;
    private List<String> queue = new ArrayList<String>();


    
	/**
	 * Returns the path to the SVOX lingware directory.
	 * @return
	 */
    static File getSVOXLingwareDir() {
    	return new File(Kernel.getInstance().getSdCardPath(), "svox");
    }
    
	/**
	 * Initializes the SOFA engine.
	 * @param context Anroid app context
	 */
	@Override
	public void init(Context context) {

		initStatus = InitializationStatus.Unkown;
		Log.e("SVOX", "SVOX: init start");
		queue.clear();
		/* member variables */
        svoxLicenseDir = new File(context.getFilesDir().getAbsolutePath(),"svox");

        // The audio track is created once per process and reused on later init calls; if creation
        // fails it stays null and onSpeechData drops all audio.
        if (audioTrack == null) {

        	/* Audio Track */
            try {
                audioTrack = new AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        22050,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        8192,
                        AudioTrack.MODE_STREAM
                        );
                Log.e("SVOX", "SVOX: Audio track created" + audioTrack);
            } catch (IllegalArgumentException ex) {
            	Kernel.getInstance().sendExceptionMessage(new TTSEngineException(ErrorCode.GENERAL_FAILURE));
        		initStatus = InitializationStatus.Failed;
                Log.e("SVOX", "SVOX: Unable to create AudioTrack:" + ex.getMessage());
            }
        }

        // The SOFA engine is also created only once. The preference check below runs only on that
        // first creation, and an early return here means the loader thread is never started.
        if (sofa == null) {

            /* SOFA */
            try {
                sofa = new TTS(svoxLicenseDir.toString(), this);
                Log.e("SVOX", "SVOX: sofa created " + sofa);
            } catch (RuntimeException e) {
            	Log.e("SVOX", "SVOX: sofa not created.");
            	handleSVOXException(e);
            }
           
            if(!speakerAlreadySetInPreferences()) {
            	if(setAndroidLocaleSpeakerIfPossible() == null)
            		return;
            }
            
        }
        
        // Lingware loading runs on its own thread under svoxLock, so speak calls made meanwhile
        // see a non-Ok status and are queued.
        new Thread("SVOXLoader") {
            @Override
			public void run() {
        		try {
					Log.e("SVOX", "SVOX: SVOXLoader start");
					svoxLock.lock();

        			 /* close the previous channel and engine before their lingware is unloaded */
                    if (engineHandle != -1 && channelHandle != -1) {
                        sofa.closeChannel(engineHandle, channelHandle);
                        sofa.closeEngine(engineHandle);
                    }
                    engineHandle = -1;
                    channelHandle = -1;

        			 /* unload lingware */
                    if (lingwareHandle != -1) {
                        sofa.unloadLingware(lingwareHandle);
                        lingwareHandle = -1;
                    }

                    /* it may be possible that no voice is selected or available. in that case the android locale speaker is set */
                    HashMap<String, String> filePathMap = getCurrentLingwareNameAndPath(Application.getContext());
                    String lingwareName = "";
                    String lingwarePath = "";
                    // The map holds both "name" and "path" only when the speaker stored in
                    // preferences exists in the speaker list; otherwise the locale speaker is
                    // chosen and written back.
                    if(filePathMap.size() != 2) {
                    	Speaker s = setAndroidLocaleSpeakerIfPossible();
                    	if( s == null)
	                		return;
                    	
                    	lingwareName = s.getLingwareFileName();
                    	lingwarePath = s.getLingwarePath();
                    } else {
                    	lingwareName = filePathMap.get("name");
                    	lingwarePath = filePathMap.get("path");
                    }
                    
                    /* load lingware */
                    Log.e("SVOX", "SVOX: Loading lingware '" + lingwareName + "'.");
                    lingwareHandle = sofa.loadLingware(lingwarePath, lingwareName);
                    if (lingwareHandle != -1) {
                    	Log.e("SVOX", "SVOX: lingwareHandle set " +  String.valueOf(lingwareHandle));
                    }

                    /* create a new TTS engine */
                    engineHandle = sofa.newEngine(lingwarePath);
                    if (engineHandle != -1)
                    	Log.e("SVOX", "SVOX: engineHandle set " + String.valueOf(engineHandle));

                    /* create a new TTS channel */
                    channelHandle = sofa.newChannel(engineHandle, "");
                    if (channelHandle != -1) {
                    	Log.e("SVOX", "SVOX: channelHandle set " + String.valueOf(channelHandle));
                    }
                    
                    initStatus = InitializationStatus.Ok;
                    Log.e("SVOX", "SVOX: InitializationStatus.Ok");
                    
        			// Only the first queued text is spoken here; speak() then takes the next one
        			// when it finishes.
        			if(queue.size() != 0) {
        				Log.e("SVOX", "SVOX: InitComplete. Emptying queue.");
        				String s = queue.get(0);
        				queue.remove(0);
        				speak(s);
        			}
        			
                } catch (RuntimeException e) {
                	Log.e("SVOX", "SVOX: SVOXLoader exception");
                	// sofa is null here if its construction failed, so there is no status message.
                	String message = sofa != null ? sofa.getSystemStatusMessage() : "";
                	Log.e("SVOX", "SVOX: " + message);
                	handleSVOXException(e);
        		} finally {
					svoxLock.unlock();
        		}

        		Log.e("SVOX", "SVOX: SVOXLoader end");
			}
        }.start();

		Log.e("SVOX", "SVOX: init end");
	}

	/**
	 * Returns true if in the preferences speaker and iso code are set. 
	 * @return
	 */
	private boolean speakerAlreadySetInPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		String isoCode = prefs.getString("system_speaker_isocode", "");
		String speakerName = prefs.getString("system_speaker_name", "");
		return (!isoCode.isEmpty() && !speakerName.isEmpty());
	}
	
	/**
	 * Selects the speaker matching the android locale if found, or simply the first 
	 * available speaker and writes speaker and isocode to the preferences. 
	 * @return the speaker that was set, or null if no speaker is available
	 */
	private Speaker setAndroidLocaleSpeakerIfPossible() {
		Speaker s = getSpeakerForCurrentAndroidLocale();
    	
    	// set default speaker. 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		Editor prefEditor = prefs.edit();
    	
    	if(s == null) { 
	    	
	    	/* no speakers found. this is an error condition. */
	    	if(getAllSpeakers().size() <= 0) {
	    		Log.e("PTVNavigator", "SVox initialized, but no speakers found?!?!");
	    		return null;
	    	}
    		
	    	/* search for the first speaker */
    		s = getAllSpeakers().get(0);
    	}
    	
    	/* set speaker values */
    	String isoCode = s.getLanguage().getIsoCode();
    	String speakerName = s.getName();
    	prefEditor.putString("system_speaker_isocode", isoCode);
    	prefEditor.putString("system_speaker_name", speakerName);
    	prefEditor.putInt("system_speaker_engine", SpeakerEngineType.TTS_NAVIGATOR.getId());
    	prefEditor.commit();
    	
    	return s;
	}
	
    /**
     * Parses the number from the message starting one character before the last '-'. For "...
     * status -201", substring gives " -201", which parses to -201. Messages without a trailing
     * number give GENERAL_FAILURE.
     */
    private TTSEngineException.ErrorCode errCodeFromExMsg(String exMsg)
    {
        if (exMsg == null || exMsg.lastIndexOf('-') < 1)
            return ErrorCode.GENERAL_FAILURE;
        int errorCode;
        try {
            errorCode = Integer.parseInt(exMsg.substring(exMsg.lastIndexOf('-')-1).trim());
        } catch (NumberFormatException e) {
            return ErrorCode.GENERAL_FAILURE;
        }

        if (errorCode == -201)
            return ErrorCode.LICENSE_NOT_FOUND;
        if (errorCode == -203)
            return ErrorCode.LICENSE_CORRUPT;
        if (errorCode == -204)
            return ErrorCode.LICENSE_EXPIRED;
        if (errorCode == -115)
            return ErrorCode.NO_LINGWARE;

        return ErrorCode.GENERAL_FAILURE;
    }
	
	/**
	 * Gets the current initialization status.
	 * @return current initialization status
	 */
	public InitializationStatus getInitStatus() {
		return this.initStatus;
	}
	
	/**
	 * Handles an exception
	 * @param ex exception to handle
	 */
	private void handleSVOXException(RuntimeException ex) {
		this.initStatus = InitializationStatus.Failed;
		Log.e("SVOX", "SVOX: Exception:" + ex.getMessage());
		Kernel.getInstance().sendExceptionMessage(new TTSEngineException(errCodeFromExMsg(ex.getMessage())));
	}

	private static Speaker getSpeakerForCurrentAndroidLocale() {
		Speaker retVal = null;
		// The language part only, lowercased, for example "de" for a German locale, compared
		// against the first two letters of each speaker's xx-XX code.
		String language = Locale.getDefault().getLanguage().toLowerCase();
		language = normalizeToSVOXLanguage(language);
		Iterator<Speaker> speaker = speakerList.iterator();
		while(speaker.hasNext()) {
			Speaker s = speaker.next();
			String l = s.getLanguage().getIsoCode();
			l = getLanguageFromIsoCode(l);
			if (language.equals(l)) {
				retVal = s;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Android reports Norwegian as "nb" or "nn", but the speakers are stored under "no".
	 */
	private static String normalizeToSVOXLanguage(String language) {
		/* nb is mapped to the no speaker */
		if (language.equals("nb")) {
			language = "no";
		}
		/* nn is mapped to the no speaker */
		else if (language.equals("nn")) {
			language = "no";
		}
		return language;
	}

	private static HashMap<String,String> getCurrentLingwareNameAndPath(Context ctx) {
		HashMap<String, String> retVal = new HashMap<String, String>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);		
		String isoCode = prefs.getString("system_speaker_isocode", "");
		String speakerName = prefs.getString("system_speaker_name", "");
		
		/* search for speaker specified in settings */
		Speaker currentSpeaker = getSpeaker(isoCode, speakerName);
		if (currentSpeaker != null) {
			retVal.put("name", currentSpeaker.getLingwareFileName());
			retVal.put("path", currentSpeaker.getLingwarePath());
		}
		return retVal;
	}
	
	
	/**
	 * Speaks a specific text.
	 * @param text text to speak
	 */
	@Override
	public boolean speak(String text) {
		
		// Texts sent before loading has finished are queued instead of dropped, and false is
		// returned.
		if(initStatus != InitializationStatus.Ok) {
			Log.d("SVOX", "SVOX: InitializationStatus not Ok");
			queue.add(text);
			return false;
		}

		/* if a text is currently be spoken, abort the current talking */
		if (isTalking) {
			Log.d("SVOX", "SVOX: Aborting");
			sofa.abort(engineHandle, channelHandle);
			sofa.resetAbort(engineHandle, channelHandle);
		}

		new Thread("SVOXSpeaker") {
			@Override
			public void run() {
				// Synthesis is serialized by svoxLock, so a new utterance waits until the one
				// being aborted releases the lock.
				svoxLock.lock();

				isTalking = true;

				if (sofa != null && engineHandle != -1 && channelHandle != -1) {
					/* start synthesis */

					try {
						sofa.synthString(engineHandle, channelHandle, text);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("SVOX", "SVOX: Exception " + e.getMessage());
					} finally {
						// svoxLock is reentrant, so taking it again here nests, and the unlock
						// after the if releases the outer hold.
						svoxLock.lock();
						isTalking = false;
						// Starting the next queued text from here chains the queue one utterance
						// at a time.
						if(queue.size() != 0) {
							String s = queue.get(0);
							queue.remove(0);
							speak(s);
						}
						svoxLock.unlock();

						if (utteranceCompletedListener != null) {
							// The fixed id is passed on every completion, whatever text was
							// spoken.
							utteranceCompletedListener.onUtteranceCompleted("TextToSpeechDuckingMessage");
						}
					}
				}

				svoxLock.unlock();
				Log.d("SVOX", "SVOX: run end");
			}
		}.start();
		Log.d("SVOX", "SVOX: speak end");
		return true;
	}
	
	/**
	 * Cleans up resources of SOFA engine.
	 */

	@Override
	public void shutdown() {

        svoxLock.lock();
		isTalking = false;
		this.initStatus = InitializationStatus.Shutdown;
		utteranceCompletedListener = null;

		// The unlock must also run on this branch, or the lock stays held by this thread.
		if (sofa == null) {
            Log.d("SVOX:" + this, "shutdown-ntd");
            svoxLock.unlock();

        } else {
			// The channel is closed before its engine, and the lingware is unloaded last.
			if (engineHandle != -1 && channelHandle != -1) {
				sofa.closeChannel(engineHandle, channelHandle);
				sofa.closeEngine(engineHandle);
			}
			if (lingwareHandle != -1) {
				sofa.unloadLingware(lingwareHandle);
			}

            String closeE=engineHandle!=-1?"true":"false";
            String closeC=channelHandle!=-1?"true":"false";
            String closeL=lingwareHandle!=-1?"true":"false";
            Log.d("SVOX:" + this, "shutdown:" + closeE + "," + closeC + "," + closeL);

            engineHandle = -1;
			channelHandle = -1;
			lingwareHandle = -1;

            svoxLock.unlock();

		}
	}
	
	@Override
	public void finalize() {
		shutdown();
	}

	/* (non-Javadoc)
	 * @see com.svox.classic.TTS.TTSSpeechData#onSpeechData(short[])
	 */
	@Override
	public void onSpeechData(short[] speech_data) {

		if (audioTrack != null) {
            // play/stop wraps each chunk. write() blocks in stream mode, so synthesis is paced by
            // playback.
            audioTrack.play();
            audioTrack.write(speech_data, 0, speech_data.length);
            audioTrack.stop();
        }	
	}

	/* (non-Javadoc)
	 * @see com.svox.classic.TTS.TTSSpeechData#onSpeechDone(int)
	 */
	@Override
	public void onSpeechDone(int id) {

    }

    @Override
    public void registerOnUtteranceCompletedListener(TextToSpeech.OnUtteranceCompletedListener utteranceCompletedListener) {
        this.utteranceCompletedListener = utteranceCompletedListener;
    }

    @Override
    public void unregisterOnUtteranceCompletedListener() {
        this.utteranceCompletedListener = null;
    }

	/**
	 * @return List of available speakers to use
	 */
	public static ArrayList<Speaker> searchForSpeakers(File svoxRootDir) {
		ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		
		FilenameFilter subDirFilter = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				File temp = new File(dir + "/" + filename);
				// Accepts only directories named like "en-GB_abcd_rest": the ISO code, an
				// underscore, exactly four characters, an underscore, then anything.
				return filename.matches("[a-z]{2}[-][A-Z]{2}_.{4}_.*") && temp.isDirectory();
			}
		};
		

		String[] subDirNames  = svoxRootDir.list(subDirFilter);
		if (subDirNames != null) {
			for (String dirname : subDirNames) {
				Speaker speaker = getSpeakerFromDir(svoxRootDir,dirname);
				if (speaker != null) {
					speakers.add(speaker);
				}
			}
		}
		return speakers;
	}
	
	/**
	 * Returns sorted list of speakers for supplied iso code.
	 * @param isoCode
	 * @return
	 */
	public static TreeSet<Speaker> getSpeakersForIsoCode(String isoCode) {
		TreeSet<Speaker> speakers = new TreeSet<Speaker>();
		
		Iterator<Speaker> speaker = speakerList.iterator();
		while(speaker.hasNext()) {
			Speaker s = speaker.next();
			if (s.getLanguage().getIsoCode().equals(isoCode)) {
				speakers.add(s);
			}
		}
		
		return speakers;
	}

	/**
	 * Reads speaker details contained in given directory (parameter dirname). 
	 * @param dirname
	 * @return null if speaker details are missing or not valid
	 */
	protected static Speaker getSpeakerFromDir(File svoxRootDir, String dirname) {
		Speaker speaker = null;
		
		FilenameFilter uniDirFilter = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.equals("speaker.uni");
			}
		};
		
		File subDir = new File(svoxRootDir.getAbsolutePath() + "/" + dirname);
		String[] uniFilenamesInSpeakerDir = subDir.list(uniDirFilter);
		String isoCode = getIsoCodeFromPath(dirname);
		
		// A directory without speaker.uni yields null and is skipped by searchForSpeakers.
		if (uniFilenamesInSpeakerDir != null && uniFilenamesInSpeakerDir.length > 0) {
			String languageName = readFromUni(subDir, uniFilenamesInSpeakerDir[0],"Language");
			String speakerName = readFromUni(subDir, uniFilenamesInSpeakerDir[0],"SpeakerName");
			String lingwareFile = readFromUni(subDir, uniFilenamesInSpeakerDir[0],"Lib1");
			String lingwareDir = subDir.getAbsolutePath();

			// isoCode may be null when the directory name does not split into exactly three '_'
			// tokens.
			Language language = new Language(isoCode, languageName);
			speaker = new Speaker(language, lingwareDir, lingwareFile, speakerName, SpeakerEngineType.TTS_NAVIGATOR);
		}

		return speaker;
	}
	

	
	/**
	 * Extracts iso code and returning the same, 
	 * if isoCodePath is according to the specified PTV format.
	 * Format: xx-XX, ie en-GB
	 * @param isoCodePath
	 * @return iso code if path is valid, null otherwise
	 */
	protected static String getIsoCodeFromPath(String isoCodePath) {
		String isoCode = null;
		
		// "en-GB_abcd_x" gives the tokens ["en-GB","abcd","x"]; any extra '_' in the last part
		// makes more tokens and rejects the name.
		String[] tokens = isoCodePath.split("_");
		
		if (tokens != null && tokens.length == 3) {
			isoCode = tokens[0];
		}
		
		if (isoCode != null && isoCode.length() != 5) {
			isoCode = null;
		}
		return isoCode;
	}
	
	/**
	 * Looks for the specified key in the specified filename. 
	 * The value is returned when found. Otherwise, it returns null.
	 * @param dir
	 * @param filename
	 * @param key
	 * @return value if found, null otherwise
	 */
	private static String readFromUni(File dir, String filename, String key) {
		
		String retVal = null;
		
		try {
			FileInputStream fs = new FileInputStream(dir.getAbsolutePath() + "/" + filename);
			// speaker.uni files are read as UTF-16 text.
			BufferedReader br = new BufferedReader(new InputStreamReader(fs,"UTF-16"));
			String zeile = "";

			while ((zeile = br.readLine()) != null) {
				// Prefix match: the first line starting with the key and containing '=' wins, so a
				// key such as "Lib1" also matches a line starting "Lib10".
				if (zeile.startsWith(key)) {
					int pos = zeile.indexOf("=");
					if (pos > -1) {
						retVal = zeile.substring(pos + 1);
						break;
					}
				}
			}
			br.close();
			return retVal;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Returns language string from ISO-CODE (xx-XX)
	 * @return language as string in ISO 639 format, i.e. en, de, fr, it, ...  
	 */
	protected static String getLanguageFromIsoCode(String isoCode) {
		String language = null;
		if (isoCode != null && isoCode.matches("[a-z]{2}[-][A-Z]{2}") ) {
			language = isoCode.substring(0,2);
		}
		
		return language;
	}

	/**
	 * Returns the matching Speaker from the list of Speaker.
	 * If iso code is empty or name is empty, null is returned.
	 * If either of the parameters does not match any of the existing speakers, it returns null. 
	 * @param isoCode iso code for locating speaker
	 * @param name name of speaker to locate
	 * @return null if not found, matching speaker otherwise
	 */
	public static Speaker getSpeaker(String isoCode, String name) {
		Speaker speaker = null;
		// The TreeSet gives sorted order, but the first speaker with an equal name is returned
		// regardless.
		TreeSet<Speaker> speakers = getSpeakersForIsoCode(isoCode);
		Iterator<Speaker> speakerIterator = speakers.iterator();
		
		while(speakerIterator.hasNext()) {
			speaker = speakerIterator.next();
			if (speaker.getName().equals(name)) {
				return speaker;
			}
		}

		return null;
	}

	/**
	 * @return the speakerList
	 */
	public static ArrayList<Speaker> getAllSpeakers() {
		return speakerList;
	}

	/**
	 * Sets the list of speakers to be used. This method should be used with care, 
	 * as calling it with an empty list would make the SOFA engine useless as there won't be any speakers.
	 * @param speakers the speakerList to set
	 */
	public static void setSpeakers(ArrayList<Speaker> speakers) {
		// The list is stored by reference, so later changes by the caller show up here.
		speakerList = speakers;
	}
	
	@Override
	public void stopSpeaking() {
		// Throws if called before the engine exists, since sofa would be null.
		sofa.abort(engineHandle, channelHandle);
		sofa.resetAbort(engineHandle, channelHandle);
	}

}
