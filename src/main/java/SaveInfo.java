import java.io.DataInputStream;
import java.io.IOException;

public final class SaveInfo {
	public int code;
	public boolean hasName;
	public boolean hasFlag;
	public int[] bestValues;
	public String[] strings;
	public byte[] bestKinds;
	public boolean shouldContinue;
	public int hitCount;
	private static String emptyMarker;
	static {
		 emptyMarker = "n";
	}

	public SaveInfo() {
		this.strings = new String[ 4 ];
		this.shouldContinue = true;
	}

	public final int getLevelIndex() {
		// While songs are locked, code 221 maps to 1. Otherwise the level is the last digit minus
		// one, so 131 gives 0.
		if ( !GameConfig.allSongsUnlocked && this.code == 221 ) {
			return 1;
		}
		return -1 + this.code % 10;
	}

	public final int getTierIndex() {
		if ( !GameConfig.allSongsUnlocked ) {
			switch ( this.code ) {
			case 121: {
				return 0;
			}
			case 131: {
				return 1;
			}
			case 221: {
				return 2;
			}
			case 302: {
				return 3;
			}
			case 503: {
				return 4;
			}
			default: {
				return 0;
			}
			}
		} else {
			// The hundreds digit minus one, so 302 gives 2.
			return -1 + this.code / 100;
		}
	}

	/**
	 * Layout is int code, byte count, a skipped byte, then count entries of a type byte, a skipped
	 * byte and a payload. A negative count reads no entries.
	 */
	public final boolean readFrom( final DataInputStream dataInputStream ) throws IOException {
		if ( dataInputStream == null ) {
			return false;
		}
		this.code = dataInputStream.readInt();
		final byte count = dataInputStream.readByte();
		dataInputStream.readByte();
		for ( int i = 0; i < count; ++i ) {
			final byte type = dataInputStream.readByte();
			dataInputStream.readByte();
			// Unknown types still consume their UTF string so the stream stays aligned.
			if ( type > 5 || type < 0 ) {
				dataInputStream.readUTF();
			} else if ( type == 4 ) {
				this.hasFlag = ( dataInputStream.readShort() == 1 );
			} else if ( type == 5 ) {
				dataInputStream.readShort();
			} else if ( type == 3 ) {
				this.strings[ type ] = dataInputStream.readUTF();
				if ( this.strings[ 3 ].equals( SaveInfo.emptyMarker ) ) {
					this.strings[ type ] = null;
				}
			} else {
				this.strings[ type ] = dataInputStream.readUTF();
			}
		}
		if ( this.strings[ 3 ] != null ) {
			this.hasName = true;
		}
		return true;
	}

	public final void reset() {
		this.bestValues = new int[ 3 ];
		this.bestKinds = new byte[ 3 ];
		for ( int i = 0; i < 3; ++i ) {
			this.bestValues[ i ] = 0;
			this.bestKinds[ i ] = 0;
		}
		this.shouldContinue = !this.hasFlag;
		this.hitCount = 0;
	}

	public final int getMaxValue() {
		if ( this.bestValues == null ) {
			return 0;
		}
		return Math.max( Math.max( this.bestValues[ 0 ], this.bestValues[ 1 ] ), this.bestValues[ 2 ] );
	}

	/**
	 * reset must run first so bestValues exists. Every positive n counts as a hit, and a tie never
	 * replaces the best.
	 */
	public final boolean recordValue( final byte b, final int n, final byte b2 ) {
		if ( n > 0 ) {
			++this.hitCount;
		}
		if ( n > this.bestValues[ b ] ) {
			this.bestValues[ b ] = n;
			this.bestKinds[ b ] = b2;
			return true;
		}
		return false;
	}
}
