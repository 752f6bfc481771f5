/*
 * Presents a Samples object as a 16-bit mono little-endian PCM stream so the sampled sound API can
 * write it. The constructor converts every sample to bytes once. The overridden reads then copy
 * from that array and advance mCurrentPosition. The stream given to the superclass is empty, and
 * only the format and frame count reach it.
 */
package org.galvomex.sound.sampled;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.galvomex.sampled.Samples;

public class GalvoMexAudioInputStream extends AudioInputStream
{

  protected byte[] mData;

  protected AudioFormat mFormat;

  protected int mCurrentPosition = 0;

  public GalvoMexAudioInputStream(Samples inSamples)
  {

    // The frame count passed up is the sample count, because each mono frame holds one sample.
    super(new ByteArrayInputStream(new byte[0]), SampledSoundUtils
        .getDefaultAudioFormat((int) Math.round(1. / inSamples.step)),
        inSamples.samples.length);

    mData = SampledSoundUtils.convertSamplesToBytes(inSamples,0,
                                                    inSamples.samples.length);
    mFormat = SampledSoundUtils.getDefaultAudioFormat((int) Math.round(1. / inSamples.step));
  }

  @Override
  public int available()
  {
    return mData.length - mCurrentPosition;
  }

  @Override
  public int read() throws IOException
  {
    throw new IOException(
        "Trying to read a single byte from a two byte frame stream...");
  }

  @Override
  public int read(byte[] outBuffer, int inOffset, int inLength)
      throws IOException
  {
    // A read must ask for whole frames, so with two-byte frames a request for 4095 bytes fails.
    if ((inLength % mFormat.getFrameSize()) != 0)
    {
      throw new IOException("length must be a multiple of "
          + mFormat.getFrameSize());
    }
    // Copies at most what remains: with 10 bytes left and 4096 requested, 10 come back, and the
    // next read returns -1.
    int lReadBytes = (inLength > mData.length - mCurrentPosition) ? mData.length
        - mCurrentPosition
        : inLength;
    System.arraycopy(mData, mCurrentPosition, outBuffer, inOffset, lReadBytes);
    mCurrentPosition += lReadBytes;
    // Nothing left for a read that asks for bytes: the end of the stream.
    if (lReadBytes == 0 && inLength > 0)
    {
      return -1;
    }
    return lReadBytes;
  }

}
