/*
 * Holds game progress and settings in fields and persists them in the RMS record store
 * "LonelyFairy" as three records: record 1 is one byte for music, record 2 is one byte for
 * vibration, and record 3 holds the fields encoded by serialize. saveRecords opens or creates the
 * store, sets isNewStore so writeRecord knows whether to add or set each record, and writes record
 * 3 only when asked. load reads the same layout back or, when the store holds fewer than three
 * records, resets a few fields and writes a fresh store. Fields after the marker comment are never
 * stored.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData 
{
	/**
	 * Stored inverted: record 1 holds 1 when music is not muted, and 0 otherwise.
	 */
	public boolean musicMuted=false;
	private boolean vibrationOff;
	
	public int highScore=0;
	public boolean paused;
	public boolean stopped;
	public int level;
	public int fairyX;
	public int fairyY;
	public int coins;
	public int scrollDistance;
	public int fuel;
	public int lives;
	public int shields;
	public int distance;
	public int altitude;
	public int speed;
	public int combo;
	public int kills;
	public int checkpoint;
	public int maxLevel;
	public int pickups;
	public int timeLeft;
	public int stars;
	public int xpPoints;
	public int[] slots=new int[2];

	public int posX;
	public int posY;
	public int velX;
	public int velY;
	public int width;
	public int height;
	public int angle;
	public int startX;

	public int gemCount;
	public int hits;
	public int misses;
	public int streak;
	public int coastTicks;
	public int shotCount;
	public int shotHits;
	public int animationStep;
	public int bonus;
	public int health;

	public boolean isWinner;
	public boolean hasSubtitles;
	public boolean tryingAgain;
	public boolean falling;
	public boolean isFrozen;
	public boolean isInverted;
	public boolean isLocked;
	public boolean hasSound;
	public boolean hasLights;
	public boolean isReversed;
	public boolean hasIntro;
	public boolean isRetry;
	public boolean lifeStarOn;
	public boolean hasShield;
	public boolean isOnline;
	public boolean bossOn;
	public boolean dragonBeaten;
	public boolean isGameOver;
	public boolean isSpinning;
	public boolean isCharged;
	public boolean isRecoil;
	public boolean isTouchEnabled;
	public boolean isLoopOn;
	public boolean isGlowing;
	public boolean isTrailOn;
	private boolean isAlerted;
	public boolean isBlocked;
	public boolean isCaptured;
	private boolean isGodMode;
	public boolean isSpecial;
	public boolean gameLost;
	public boolean levelCleared;
	/**
	 * Set by saveRecords before each group of writes and read by writeRecord.
	 */
	private boolean isNewStore;

	// Not written to the record store
	public boolean transientFlag;
	public boolean sessionFlag;
	public int fireX;
	public int fireY;
	public boolean fireHit;
	public boolean isFlashing;
	public boolean starOneHit;
	public boolean starTwoHit;
	public boolean isFairyLand;
	
	/**
	 * The write order here must match load() exactly, because the stream has no field tags and a
	 * moved, added or removed field shifts every later value. With 40 ints at 4 bytes and 34
	 * booleans at 1 byte, the record is 160 + 34 = 194 bytes. Returns null if any write throws.
	 */
	private byte[] serialize()
	{
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] data = null;

		try 
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			dos.writeInt(highScore);
			dos.writeBoolean(paused);
			dos.writeBoolean(stopped);
			dos.writeInt(level);
			dos.writeInt(fairyX);
			dos.writeInt(fairyY);
			dos.writeInt(coins);
			dos.writeInt(scrollDistance);
			dos.writeInt(fuel);
			dos.writeInt(lives);
			dos.writeInt(shields);
			dos.writeInt(distance);
			dos.writeInt(altitude);
			dos.writeInt(speed);
			dos.writeInt(combo);
			dos.writeInt(kills);
			dos.writeInt(checkpoint);
			dos.writeInt(maxLevel);
			dos.writeInt(pickups);
			dos.writeInt(timeLeft);
			dos.writeInt(stars);
			dos.writeInt(xpPoints);
			for (int i = 0; i < 2; i++) 
			{
				dos.writeInt(slots[i]);
			}
			dos.writeInt(posX);
			dos.writeInt(posY);
			dos.writeInt(velX);
			dos.writeInt(velY);
			dos.writeInt(width);
			dos.writeInt(height);
			dos.writeInt(angle);
			dos.writeInt(startX);
			dos.writeInt(gemCount);
			dos.writeInt(hits);
			dos.writeInt(misses);
			dos.writeInt(streak);
			dos.writeInt(coastTicks);
			dos.writeInt(shotCount);
			dos.writeInt(shotHits);
			dos.writeInt(animationStep);
			dos.writeInt(bonus);
			dos.writeInt(health);
			dos.writeBoolean(isWinner);
			dos.writeBoolean(hasSubtitles);
			dos.writeBoolean(tryingAgain);
			dos.writeBoolean(falling);
			dos.writeBoolean(isFrozen);
			dos.writeBoolean(isInverted);
			dos.writeBoolean(isLocked);
			dos.writeBoolean(hasSound);
			dos.writeBoolean(hasLights);
			dos.writeBoolean(isReversed);
			dos.writeBoolean(hasIntro);
			dos.writeBoolean(isRetry);
			dos.writeBoolean(lifeStarOn);
			dos.writeBoolean(hasShield);
			dos.writeBoolean(isOnline);
			dos.writeBoolean(bossOn);
			dos.writeBoolean(dragonBeaten);
			dos.writeBoolean(isGameOver);
			dos.writeBoolean(isSpinning);
			dos.writeBoolean(isCharged);
			dos.writeBoolean(isRecoil);
			dos.writeBoolean(isTouchEnabled);
			dos.writeBoolean(isLoopOn);
			dos.writeBoolean(isGlowing);
			dos.writeBoolean(isTrailOn);
			dos.writeBoolean(isAlerted);
			dos.writeBoolean(isBlocked);
			dos.writeBoolean(isCaptured);
			dos.writeBoolean(isGodMode);
			dos.writeBoolean(isSpecial);
			dos.writeBoolean(gameLost);
			dos.writeBoolean(levelCleared);
			data = baos.toByteArray();
		} 
		catch (Exception e) 
		{
		} 
		finally 
		{
			try 
			{
				dos.close();
			} 
			catch (Exception e) 
			{
			}
			try 
			{
				baos.close();
			} 
			catch (Exception e) 
			{
			}
		}
		return data;
	}

	/**
	 * In a new store a record the store does not hold yet is added: addRecord assigns the next
	 * record ID itself, and as saveRecords writes 1, 2 and 3 in order, that ID is the index. A
	 * record the store already holds is set. Exceptions are swallowed, so a failed write leaves the
	 * previous record unchanged.
	 */
	private void writeRecord(RecordStore rs, byte[] data, int index) 
	{
		try
		{
			// Example: an empty store gets record 1 added because 1 > 0 records, then records 2
			// and 3 are added the same way. A store holding one record has record 1 set and
			// records 2 and 3 added. If serialize returned null, data.length throws
			// NullPointerException and the catch skips record 3.
			if (isNewStore && index > rs.getNumRecords())
			{
				rs.addRecord(data, 0, data.length);
			}
			else 
			{
				rs.setRecord(index, data, 0, data.length);
			}
		} 
		catch (RecordStoreNotFoundException e) 
		{
		} 
		catch (Exception e) 
		{
		}
	}

	/**
	 * Always includes the progress record.
	 */
	public final void save() 
	{
		saveRecords(true);
	}

	public final void saveRecords(boolean saveProgress) 
	{
		RecordStore rs = null;
		// One byte is reused for both settings, and each writeRecord call finishes before the byte
		// is changed for the next.
		byte[] records = new byte[1];
		try
		{
			// Passing true creates the store when it is missing, so a first run reaches the
			// fresh-store path with zero records.
			rs = RecordStore.openRecordStore("LonelyFairy", true);
			int numRecords= rs.getNumRecords();
			// Fewer than three records counts as a fresh store, so the writes in this call add the
			// records it lacks instead of setting them.
			if( numRecords<3)
			{
				isNewStore=true;
			}
			else
			{
				isNewStore=false;
			}
			
			if(!musicMuted) records[0]=1;
			else records[0]=0;
			writeRecord(rs, records, 1);
			
			if(!vibrationOff) records[0]=1;
			else records[0]=0;
			writeRecord(rs, records, 2);
			
			if(saveProgress) 
			{
				// When saveProgress is false, only the two setting records change.
				writeRecord(rs, serialize(), 3);
			}
			rs.closeRecordStore();
		} 
		catch (Exception e) 
		{
		}
	}

	public final void load() 
	{
		RecordStore rs = null;
		try 
		{
			rs = RecordStore.openRecordStore("LonelyFairy", true);
			int numRecords= rs.getNumRecords();
			// Fewer than three records, including a newly created empty store, counts as no save:
			// only the fields set here are reset, the others keep their current values, and
			// saveRecords reopens the store to write all three records.
			if( numRecords<3)
			{
				rs.closeRecordStore();
				highScore=0;
				musicMuted=false;
				vibrationOff=false;
				// The defaults mark the game as stopped.
				stopped=true;
				paused=false;
				saveRecords(true);
				return;
			}
			byte[] b= rs.getRecord(1);
			// Only a stored 1 means music on; any other byte reads as muted.
			if(b[0]==1)musicMuted=false;
			else musicMuted=true;

			b= rs.getRecord(2);
			if(b[0]==1)vibrationOff=false;
			else vibrationOff=true;

			b= rs.getRecord(3);
			
			DataInputStream dis = null;
			try 
			{
				// Reads in exactly the order serialize writes. If record 3 is shorter than 194
				// bytes, an EOFException is thrown part-way; the catch keeps the fields read so
				// far and leaves the rest unchanged.
				dis = new DataInputStream(new ByteArrayInputStream(b));
				highScore=dis.readInt();
				paused=dis.readBoolean();
				stopped=dis.readBoolean();
				level = dis.readInt();
				fairyX = dis.readInt();
				fairyY = dis.readInt();
				coins = dis.readInt();
				scrollDistance = dis.readInt();
				fuel = dis.readInt();
				lives = dis.readInt();
				shields = dis.readInt();
				distance = dis.readInt();
				altitude = dis.readInt();
				speed = dis.readInt();
				combo = dis.readInt();
				kills = dis.readInt();
				checkpoint = dis.readInt();
				maxLevel = dis.readInt();
				pickups = dis.readInt();
				timeLeft = dis.readInt();
				stars = dis.readInt();
				xpPoints = dis.readInt();
				// slots.length must stay 2, the count serialize writes, or every later field is
				// read from the wrong offset.
				for (int i = 0; i < slots.length; i++) 
				{
					slots[i] = dis.readInt();
				}
				posX = dis.readInt();
				posY = dis.readInt();
				velX = dis.readInt();
				velY = dis.readInt();
				width = dis.readInt();
				height = dis.readInt();
				angle = dis.readInt();
				startX = dis.readInt();
				gemCount = dis.readInt();
				hits = dis.readInt();
				misses = dis.readInt();
				streak = dis.readInt();
				coastTicks = dis.readInt();
				shotCount = dis.readInt();
				shotHits = dis.readInt();
				animationStep = dis.readInt();
				bonus = dis.readInt();
				health = dis.readInt();
				isWinner = dis.readBoolean();
				hasSubtitles = dis.readBoolean();
				tryingAgain = dis.readBoolean();
				falling = dis.readBoolean();
				isFrozen = dis.readBoolean();
				isInverted = dis.readBoolean();
				isLocked = dis.readBoolean();
				hasSound = dis.readBoolean();
				hasLights = dis.readBoolean();
				isReversed = dis.readBoolean();
				hasIntro = dis.readBoolean();
				isRetry = dis.readBoolean();
				lifeStarOn = dis.readBoolean();
				hasShield = dis.readBoolean();
				isOnline = dis.readBoolean();
				bossOn = dis.readBoolean();
				dragonBeaten = dis.readBoolean();
				isGameOver = dis.readBoolean();
				isSpinning = dis.readBoolean();
				isCharged = dis.readBoolean();
				isRecoil = dis.readBoolean();
				isTouchEnabled = dis.readBoolean();
				isLoopOn = dis.readBoolean();
				isGlowing = dis.readBoolean();
				isTrailOn = dis.readBoolean();
				isAlerted = dis.readBoolean();
				isBlocked = dis.readBoolean();
				isCaptured = dis.readBoolean();
				isGodMode = dis.readBoolean();
				isSpecial = dis.readBoolean();
				gameLost = dis.readBoolean();
				levelCleared = dis.readBoolean();
			} 
			catch (Exception e)
			{
			} 
			finally 
			{
				try 
				{
					dis.close();
				} 
				catch (Exception e) 
				{
				}
			}

			rs.closeRecordStore();
		} 
		catch (Exception e) 
		{
		}
	}
}
