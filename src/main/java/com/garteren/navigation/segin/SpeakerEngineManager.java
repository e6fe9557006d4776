package com.garteren.navigation.segin;

import java.util.HashMap;
import java.util.Map;

public class SpeakerEngineManager {

	/**
	 * The current enum status of stored in this object. Used to distinguish between the Android TTS engine, the navigator TTS engine or WAV player.
	 *
	 */
	public enum SpeakerEngineType {
		/**
		 * The ids are persisted in preferences as "system_speaker_engine", so existing values must
		 * not be renumbered.
		 */
		TTS_ANDROID(0, "tts_android"),
		TTS_NAVIGATOR(1, "tts_navigator"),
		WAV(2, "wav");

		/**
		 * ID of the status
		 */
		private int id;

		/**
		 * Label of the status, mainly for debugging
		 */
		private String label;

		/**
		 * Mapping of SpeakerEngine type id to type
		 */
		private static Map<Integer, SpeakerEngineType> idToSpeakerEngineTypeMapping;

		/**
		 * Creates and object of a status
		 * @param id ID of the status
		 * @param label Label of the status, mainly for debugging
		 */
		SpeakerEngineType(int id, String label) {
			this.id = id;
			this.label = label;
		}

		/**
		 * Get id of SpeakerEngineType
		 * @return id of this object
		 */
		public int getId() {
			return id;
		}
		
		/**
		 * Gets the Status enum from the passed id.
		 * @param id
		 * @return
		 */
		public static SpeakerEngineType getStatus(int id) {
			// Lazy, unsynchronized initialization; concurrent first calls may build the map twice,
			// which gives the same result. Unknown ids return null.
			if (idToSpeakerEngineTypeMapping == null) {
	            initMapping();
	        }
	        return idToSpeakerEngineTypeMapping.get(id);
		}

		/**
		 * Creates the mapping.
		 */
		private static void initMapping()
		{
			idToSpeakerEngineTypeMapping = new HashMap<Integer, SpeakerEngineType>();
			for (SpeakerEngineType s : values()) {
				idToSpeakerEngineTypeMapping.put(s.id, s);
			}
		}
	}

	protected SpeakerEngineType speakerEngineType;
	
	/**
	 * Gets the engine type of this object.
	 * @return
	 */
	public SpeakerEngineType getEngineType() {
		return speakerEngineType;
	}
}
