/*
 * Converts between raw audio bytes and Samples in both directions. readSoundFile opens a file and
 * turns other encodings into signed PCM. It pulls all bytes through readAll and decodes one
 * channel with convertBytesToSamples into samples that start at time 0 with step 1/sampleRate. The
 * other direction is convertSamplesToBytes with getDefaultAudioFormat, which give the 16-bit mono
 * little-endian layout that the stream and player classes use.
 */
package org.galvomex.sound.sampled;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.io.GalvomexIO;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class SampledSoundUtils
{

  /**
   * Chunk size for readAll; it is even, so each request also meets the whole-frame rule of
   * GalvoMexAudioInputStream.
   */
  public static final int BUFFER_SIZE = 300000;

  /**
   * inChannel is zero-based, so a stereo file accepts 0 and 1 and rejects 2. Any failure in the
   * try block, the channel check included, is rethrown as a ComplexFunctionException that keeps
   * only the original message.
   */
  public static Samples readSoundFile(String inFileName, int inChannel)
      throws ComplexFunctionException
  {

    File lSoundFile = new File(inFileName);
    if (!lSoundFile.exists())
    {
      throw new ComplexFunctionException(inFileName + " does not exist.");
    }

    // The file's stream is closed on every way out.
    try (AudioInputStream lFileStream = AudioSystem
          .getAudioInputStream(lSoundFile))
    {
      AudioInputStream lInputStream = lFileStream;
      AudioFormat lFormat = lInputStream.getFormat();
      // The class supports only pcm signed audio.
      if (lFormat.getEncoding() != AudioFormat.Encoding.PCM_SIGNED)
      {
        // The new format keeps the file's sample size, channel count, frame size and byte order,
        // and changes only the encoding.
        lFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, lFormat
            .getSampleRate(), lFormat.getSampleSizeInBits(), lFormat
            .getChannels(), lFormat.getFrameSize(), lFormat.getFrameRate(),
            lFormat.isBigEndian());
        lInputStream = AudioSystem.getAudioInputStream(lFormat, lInputStream);
      }
      if (inChannel + 1 > lFormat.getChannels())
      {
        throw new ComplexFunctionException("Channel number should be less than "
            + (lFormat.getChannels()));
      }
      byte[] lData = readAll(lInputStream);
      Samples lResult = convertBytesToSamples(lData, lFormat, inChannel);

      GalvomexIO.info.println("Read - " + lData.length + " bytes ("
          + lResult.samples.length + " samples) from "
          + lSoundFile.getAbsolutePath() + ".");
      GalvomexIO.info.println("Format:" + lFormat.toString());
      return lResult;
    }
    catch (Exception e)
    {
      throw new ComplexFunctionException(e.getMessage());
    }
  }

  public static Samples convertBytesToSamples(byte[] inData, AudioFormat inFormat,
                                              int inChannel)
  {
    int lChannels = inFormat.getChannels();
    int lSampleSize = inFormat.getFrameSize() / lChannels;
    boolean lIsBigEndian = inFormat.isBigEndian();
    int lFrameSize = inFormat.getFrameSize();
    int lStep = (lIsBigEndian ? -1 : 1);
    int lOffset = lSampleSize * inChannel;
    long lVal;
    // 2^7 in case of 1 byte encoding;
    double lFac = 128;
    // (2^7)*(2^8)^(lSampleSize-1)
    if (lSampleSize > 1){  
      // lFac is full scale for one sample: 128 for 8 bits and 32768 for 16 bits, so decoded values
      // lie in [-1, 1).
      lFac *= Math.pow(256., lSampleSize - 1);
    }
    // Trailing bytes that don't fill a whole frame are dropped.
    Complex[] lValues = new Complex[inData.length / lFrameSize];
    Samples lSamples = new Samples(0,1./inFormat.getSampleRate(), lValues);
    for (int i = 0; i < lValues.length; i++)
    {
      lVal = 0;
      double lValue = 0;
      if (lSampleSize == 1)
      {
        // the data are signed PCM in either byte order
        lValue = (inData[i * lFrameSize + lOffset] / lFac);
      }
      else
      {
        long temp;
        // Start of this channel's sample within frame i; for 16-bit stereo, channel 1 of frame 3
        // starts at byte 3*2*2+2 = 14.
        int lTmpPos = i * lSampleSize * lChannels + lOffset;
        // z counts bytes from least to most significant: little-endian walks j upward and
        // big-endian walks it downward, so the byte with z = lSampleSize-1 is always the most
        // significant one. Example with little-endian bytes 0x00,0xC0: 0x00 adds nothing, then -64
        // is left unmasked and shifted by 8 to give -16384, and -16384/32768 = -0.5.
        for (int j = (lIsBigEndian ? lSampleSize - 1 : 0), z = 0; (lIsBigEndian ? j >= 0
            : j < lSampleSize); j += lStep, z++)
        {
          temp = inData[lTmpPos + j]; // the most significant byte keeps its sign
          if (z != (lSampleSize - 1))   //if it is not the last byte, mask
          {
            temp &= 0xFF;
          }
          lVal |= temp << (8 * z);
        }
        lValue = lVal / lFac;
      }
      lValues[i] = new Complex(lValue);
    }
    return lSamples;
  }

  /**
   * Writes inLen samples from inStart as 16-bit little-endian, low byte first to match
   * getDefaultAudioFormat; 0.5 becomes 16384, bytes 0x00,0x40. Values beyond the 16-bit range
   * are clipped to it, so 1.0 becomes 32767.
   */
  public static byte[] convertSamplesToBytes(Samples inSamples, int inStart, int inLen)
  {
    // Callers must keep inStart + inLen within the samples array; two bytes are allocated per
    // sample.
    byte[] result = new byte[inLen * 2];
    for (int i = 0; i < inLen; i++)
    {
      short fracs = (short) Math.max(-32768., Math.min(32767., inSamples.samples[i+inStart].re * 32768.));
      byte highBytes = (byte) ((fracs >> 8) & 0xFF);
      byte lowBytes = (byte) (fracs & 0xFF);
      
      result[i * 2] = lowBytes;
      result[i * 2 + 1] = highBytes;
    }
    return result;
  }

  public static byte[] readAll(AudioInputStream inStream) throws IOException
  {

    ByteArrayOutputStream lStream = new ByteArrayOutputStream();
    int lRead = 0;
    byte[] lBuffer = new byte[BUFFER_SIZE];
    // Loops until read signals the end with -1; a read that returns 0 writes nothing and the loop
    // reads again.
    while ((lRead = inStream.read(lBuffer, 0, BUFFER_SIZE)) != -1)
    {
      lStream.write(lBuffer, 0, lRead);
    }
    return lStream.toByteArray();
  }

  /**
   * The format shared by writing and playback; it matches the byte layout of
   * convertSamplesToBytes, two bytes per frame with the low byte first.
   */
  public static AudioFormat getDefaultAudioFormat(int inSamplingFrequency)
  {
    return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                                inSamplingFrequency , 16, 1, 2, inSamplingFrequency ,
                                false);
  }

}
