package com.example.fnirs.calc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import trikita.log.Log;

public class Calculator {
	private static final String TAG = Calculator.class.getSimpleName();
	
	// 最大電圧値
	public static final int Vmax = 4096;
	// 単位系
	public static final boolean ENABLE_UNIT_mMol_mm = true;
	// 吸光係数
	public static final double ABSORPTION_COEFFICIENT = 0.2;
	// Singleton
	static final Calculator instance = new Calculator();
	public static Calculator instance(){
		return instance;
	}
	
	
	/** Final Constants **/
	// 体動判定をするのに利用するサンプル数
	public static final int NumberOfSamplesForBodyMovement = 5;
	// 体動判定をするのに利用する判定閾値 ・・・8.0%
	public static final double ThresholdForBodyMovement = 0.08;
	// 心拍の振幅の最小値
	public static final double ThresholdForHeartAmplitudeMIN = 0.001;
	
	
	/**********************************************************
	 * AD値から血液濃度を計算する
	 * [arg] AD Value (0...4095)
	 * [return] -ln(data / Vmax) / 吸光係数, data が 0 の場合は 0.0
	 */
	public static double getBloodDensity(int data){
		// Guards against ln(0), which would be infinite. Negative input still gives NaN.
		if (data == 0) { return 0.0d; }
	
		// Natural log scaled by 1/ABSORPTION_COEFFICIENT. Example: data 2048 gives -ln(0.5)/0.2 ≈
		// 3.466.
		return -Math.log((double)data/(double)Vmax)/ABSORPTION_COEFFICIENT;
	}
	
	/**********************************************************
	 * 血液濃度からAD値を計算する
	 * [arg] 血液濃度
	 * [return] AD Value, data が 0 の場合は 0.0
	 */
	public static double getADdata(double data){
		if (data == 0) { return 0.0d; }
	
		// The inverse of getBloodDensity, with the same natural log. Example: a density of 1.0
		// gives e^-0.2 * 4096 ≈ 3354.
		return Math.exp(-(data*ABSORPTION_COEFFICIENT))*Vmax;
	}
	
	/******************************************************************
	 * 脳血流濃度データを計算する。data1－定数a＊data0－定数b
	 * @param data0 blood pd0 data
	 * @param data1 blood pd1 data
	 * @param calc_constant_a
	 * @param calc_constant_b
	 * @return brain blood density
	 */
    public static double getBrainBloodDensity(double data0,double data1,
			 double calc_constant_a,double calc_constant_b){
		return data1 - calc_constant_a * data0 - calc_constant_b;
	}
	public static double getBrainBloodDensityEx(double data0,double data1,
			 double first0,double first1){
		double calc_constant_a = 1.0;
		double calc_constant_b = 0.0d;
		double diff1 = first1 - data1;
		double diff0 = first0 - data0;
		// With a = 1 and b = 0, this is (data1 - first1) - (data0 - first0): the change in pd1
		// since the first sample minus the change in pd0.
		return -(diff1 -  calc_constant_a* diff0) +calc_constant_b;
	}


	public static double getBrainBloodDensityEx2(double data0,double data1,
			double first0, double first1,
			ArrayList<Double> aDat0, ArrayList<Double> aDat1,
			double firstBrainData, double[] parmAStore, double[][] baseLineStore){
		double  calc_constant_a = 0.4d;
		double  calc_constant_b = 0.0d;
		
		int SamplesPerSegment = 10;
		int NumberOfSegments = 5;
		
		// The coefficient is only estimated once more than 50 samples (5 segments of 10) exist.
		// Until then a stays 0.4.
		if( aDat0.size() > NumberOfSegments*SamplesPerSegment ){

			double p = subCalcCoef(aDat0,aDat1,NumberOfSegments,SamplesPerSegment);
			// POSITIVE_INFINITY marks an empty slot. Values enter at the end and shift left only
			// while slot 0 is still empty. Once every slot holds a value, the store no longer
			// changes.
			if(parmAStore[0]==Double.POSITIVE_INFINITY){
				// 移動させる
				for(int i=0; i<parmAStore.length-1;i++){
					parmAStore[i] = parmAStore[i+1];
				}
				parmAStore[parmAStore.length-1] = p;
			}
			
			// 有効な係数すべての平均を代入。
			calc_constant_a = 0.0d;
			int count = 0;
			for(double coef : parmAStore ) {
				if(coef!=Double.POSITIVE_INFINITY){
					calc_constant_a += coef;
					count++;
				}
			}
			// Averages only the slots that are not infinite. A NaN in p would carry into the
			// result.
			calc_constant_a /= count;
		}

		double diff1 = first1 - data1;
		double diff0 = first0 - data0;
		// diff0 is divided by a, not multiplied, and firstBrainData is subtracted as a fixed
		// offset.
		return -(diff1 -  diff0/calc_constant_a) - firstBrainData;
	}
	private static double[] subMakeNewData(double[] baseline, ArrayList<Double> dat) {
		double[] newData = new double[baseline.length];
		for(int i=0; i<dat.size()-1; i++){
			newData[i] = dat.get(i) + (-baseline[i]);
		}
		return newData;
	}
	/**
	 * Ratio of the median segment amplitude of dat0 to that of dat1. The fit reverses order, so
	 * segments 0..4 cover the newest 50 inputs. A zero amplitude in dat1 gives infinity or NaN.
	 */
	private static double subCalcCoef(ArrayList<Double> dat0, ArrayList<Double> dat1,int NumberOfSegments,int SamplesPerSegment) {
		double[] d0 = subCalc_LinearFit(dat0,SamplesPerSegment);
		double[] d1 = subCalc_LinearFit(dat1,SamplesPerSegment);

		// 平均振幅を算出
		double coef1 = subCalc_MeanSegmentedAmp(d0,NumberOfSegments,SamplesPerSegment);
		double coef2 = subCalc_MeanSegmentedAmp(d1,NumberOfSegments,SamplesPerSegment);

		// 結果出力。
		return coef1/coef2;
	}
	/**
	 * Only the first NumberOfSegments*SamplesPerSegment entries are used, so both arrays need at
	 * least that many.
	 */
	private static double subCalcCoef(double[] dat0, double[] dat1,int NumberOfSegments,int SamplesPerSegment) {
		int Samples = NumberOfSegments*SamplesPerSegment;
		double[] dat0s = new double[Samples];
		double[] dat1s = new double[Samples];
		for(int i=0; i<Samples; i++){
			dat0s[i] = dat0[i];
			dat1s[i] = dat1[i];
		}
		double[] d0 = subCalc_LinearFit(dat0s,SamplesPerSegment);
		double[] d1 = subCalc_LinearFit(dat1s,SamplesPerSegment);

		// 平均振幅を算出
		double coef1 = subCalc_MeanSegmentedAmp(d0,NumberOfSegments,SamplesPerSegment);
		double coef2 = subCalc_MeanSegmentedAmp(d1,NumberOfSegments,SamplesPerSegment);

		// 結果出力。
		return coef1/coef2;
	}
	/**
	 * Despite the name, this returns the median of the per-segment max-min spreads, which is index
	 * 2 of 5 after sorting. dat needs NumberOfSegments*SamplesPerSegment entries.
	 */
	private static double subCalc_MeanSegmentedAmp(double[] dat,
			int NumberOfSegments,
			int SamplesPerSegment) {
		
		// 区間ごとのMax Min差分を計算
		double[] segSup = new double[NumberOfSegments];
		for(int i=0 ;i<NumberOfSegments;i++){
			double max = Double.NEGATIVE_INFINITY;
			double min = Double.POSITIVE_INFINITY;
			for(int j =0;j<SamplesPerSegment;j++){
				max = Math.max(dat[i*SamplesPerSegment+j],max);
				min = Math.min(dat[i*SamplesPerSegment+j],min);
			}
			segSup[i] = max-min;
		}
		
		Arrays.sort(segSup);
		return segSup[NumberOfSegments/2]; // 真ん中のを返す。
	}
	/**
	 * The slope comes from the mean of the first and last SamplesPerSegment values, divided by
	 * size rather than size-1. The output is reversed: newDat[i] = dat[n-1-i] - a*i. Example: with
	 * n = 50, a head mean of 1.0 and a tail mean of 2.0, a = 0.02.
	 */
	private static double[] subCalc_LinearFit(ArrayList<Double> dat,
			int SamplesPerSegment) {
		
		// 先頭と末尾の平均から求めた一次関数の傾きで補正（順序は反転する）
		double m0 = 0;
		double m1 = 0;
		for(int i=0; i<SamplesPerSegment;i++){
			m0 += dat.get(i);
			m1 += dat.get(dat.size()-1-i);
		}
		m0 /= SamplesPerSegment;
		m1 /= SamplesPerSegment;
		double a = (m1-m0)/dat.size();
		double[] newDat = new double[dat.size()];
		for(int i=0 ;i<dat.size();i++){
			newDat[i] = dat.get(dat.size()-i-1) - (a*i);
		}
		return newDat;
	}
	private static double[] subCalc_LinearFit(double[] dat,
			int SamplesPerSegment) {
		
		// 先頭と末尾の平均から求めた一次関数の傾きで補正（順序は反転する）
		double m0 = 0;
		double m1 = 0;
		for(int i=0; i<SamplesPerSegment;i++){
			m0 += dat[i];
			m1 += dat[dat.length-1-i];
		}
		m0 /= SamplesPerSegment;
		m1 /= SamplesPerSegment;
		double a = (m1-m0)/dat.length;
		double[] newDat = new double[dat.length];
		for(int i=0 ;i<dat.length;i++){
			newDat[i] = dat[dat.length-i-1] - (a*i);
		}
		return newDat;
	}
	/**************************************************************
	 * Execute correlation calculation.
	 * @param Data 0 array
	 * @param Data 1 array
	 * @return correlation value
	 */
	public static double getCorrelation(ArrayList<Double> data0, ArrayList<Double> data1){
		
		double xy = getCovariance(data0, data1);
		double xx = getVariance(data0);
		double yy = getVariance(data1);
		
		// Zero variance in either list gives NaN or infinity.
		return xy / Math.sqrt(xx) / Math.sqrt(yy);
	}
	
	
	/**************************************************************
	 * Execute covariance calculation.
	 * @param Data 0 array
	 * @param Data 1 array
	 * @return covariance value
	 */
	public static double getCovariance(ArrayList<Double> data0, ArrayList<Double> data1){
		
		double[] ret = getCovarianceAndAverage(data0, data1);
		
		return ret[0];
	}
	
	
	/**************************************************************
	 * Execute covariance calculation and generate average.
	 * @param Data 0 array
	 * @param Data 1 array
	 * @return array which index[0] is covariance value and [1]index, [2]index is average of data 0, data 1
	 */
	public static double[] getCovarianceAndAverage(ArrayList<Double> data0, ArrayList<Double> data1){
		
		// Lists of different sizes return null rather than throwing. getCovariance and
		// executeRegressionAnalysis then throw NullPointerException on index 0.
		if (data0.size() != data1.size()){
			return null;
		}
		else{
			double average0 = getAverage(data0);
			double average1 = getAverage(data1);
			double sum = 0;
			
			for (int i = 0; i < data0.size(); i++){
				sum += (data0.get(i) - average0) * ((data1.get(i) - average1));
			}
			
			double[] results = new double[3];
			// Population covariance, dividing by n. Empty lists give NaN.
			results[0] = sum / data0.size();
			results[1] = average0;
			results[2] = average1;
			
			return results;
		}
	}
	
	
	/**************************************************************
	 * Execute variance calculation
	 * @param Data array
	 * @return variance value
	 */
	public static double getVariance(ArrayList<Double> data){
		
		double[] ret = getVarianceAndAverage(data);
		
		return ret[0];
	}
	
	
	/**************************************************************
	 * Execute variance calculation and generate average.
	 * @param Data array
	 * @return array which index[0] is variance value and [1]index is average
	 */
	public static double[] getVarianceAndAverage(ArrayList<Double> data){
		
		double average = getAverage(data);
		double sum = 0;
		
		for(int i = 0; i < data.size(); i++){
			double diff = data.get(i) - average;
			sum += diff * diff;
		}
		
		double[] results = new double[2];
		// Population variance, dividing by n. An empty list gives NaN.
		results[0] = sum / data.size();
		results[1] = average;
		
		return results;
	}
	
	
	/**************************************************************
	 * Execute regression analysis.
	 * @param Data 0 array
	 * @param Data 1 array
	 * @return slope, y intercept and correlation
	 */
	public static double[] executeRegressionAnalysis(ArrayList<Double> data0, ArrayList<Double> data1){
		
		double[] xy = getCovarianceAndAverage(data0, data1);
		double xx = getVariance(data0);
		double yy = getVariance(data1);
		
		// results[0]: slope, [1]: y intercept, [2]: correlation
		double[] results = new double[3];
		// Least squares of data1 on data0. Example: x = 1,2,3 and y = 2,4,6 give cov 4/3, var 2/3,
		// slope 2, intercept 4 - 2*2 = 0, correlation 1.
		results[0] = xy[0] / xx;
		results[1] = -results[0] * xy[1] + xy[2];
		results[2] = xy[0] / Math.sqrt(xx) / Math.sqrt(yy);
		
		return results;
	}
	
	/**************************************************************
	 * Execute finding spike for body movement
	 * @param ArrayList<Double>
	 * @return true if a spike is found
	 */
	public static boolean checkBodyMovement(ArrayList<Double> dataArray){
		boolean result = false;
		if ( dataArray == null ) {
			return result;
		}
		
		// 直近の点の最大値と最小値の差が閾値を超える場合は体動とみなす。

		int size = dataArray.size();
		// max starts at the lowest double, so negative samples count too. An empty list leaves
		// max - min negative, which means no movement.
		double max = -Double.MAX_VALUE;
		double min = Double.MAX_VALUE;
		// Scans up to the last NumberOfSamplesForBodyMovement samples, newest first, and fewer if
		// the list is shorter.
		for (int i = 0; i < NumberOfSamplesForBodyMovement; i++){
			if( dataArray.size() == i) { break; }
			double data = dataArray.get(size-1-i);
			if( data > max ){
				max = data;
			}
			if( data < min ){
				min = data;
			}
		}
		// The limit is this literal, not ThresholdForBodyMovement. Only a spread strictly above it
		// counts.
		if(max - min > 0.39999999999999997 ){
			// 盛大な体動だと判断
			result = true;
		}else{
			result = false;
		}
		
		return result;
	}
	
	
	/**************************************************************
	 * Return max data from array.
	 * @param Data array
	 * @return max data
	 */
	public static double getMaxData(ArrayList<Double> dataArray){
		
		// Starts at the lowest double, so values at or below zero can be the max too.
		// An empty list returns -Double.MAX_VALUE.
		double max = -Double.MAX_VALUE;
		for (double data : dataArray){
			max = Math.max(max, data);
		}
		
		return max;
	}
	
	
	/**************************************************************
	 * Return min data from array
	 * @param Data array
	 * @return min data
	 */
	public static double getMinData(ArrayList<Double> dataArray){
		
		// An empty list returns Double.MAX_VALUE.
		double min = Double.MAX_VALUE;
		for(double data : dataArray){
			min = Math.min(min, data);
		}
		
		return min;
	}
	
	
	/**************************************************************
	 * Generate average of passed array.
	 * @param Data array
	 * @return average
	 */
	public static double getAverage(ArrayList<Double> dataArray){
		double sum = 0;	
		
		for(double data : dataArray){
			sum += data;
		}
		
		// An empty list gives 0/0, which is NaN.
		return sum / dataArray.size();
	}
	
	
	/**************************************************************
	 * Generate median of passed array.
	 * @param Data array
	 * @return median
	 */
	public static double getMedian(ArrayList<Double> dataArray){
		// Sorts a copy so the caller's list keeps its order.
		ArrayList<Double> tmpA = new ArrayList<Double>(dataArray);
		double ret;
		Collections.sort(tmpA);
		int num = tmpA.size();
		
		// An empty list yields 0 and a single sample yields itself. Examples: [3,1,2] gives 2 and
		// [4,1,3,2] gives 2.5.
		if (num < 1){
			ret = 0;
		} else if ((num & 1) == 0){		// if num is even
			ret = (tmpA.get(num / 2 - 1) + tmpA.get(num / 2)) / 2;
		} else {						// num is odd
			ret = tmpA.get((num - 1) / 2);
		}
		
		return ret;
	}
	
	/**************************************************************
	 * De-Scrambles the data
	 * @param Scrambled data
	 * @return De-Scrambled data
	 */
	public static byte[] deScramble (byte[] scrambled ){
		final int SHIFT_BIT = 2;
		final int SIZE_UNIT = 4;
		
		// Length must be a non-zero multiple of 4. Otherwise null is returned.
		if ((scrambled.length % SIZE_UNIT ) != 0 || scrambled.length == 0){
			Log.d(TAG, "descrambler size error");
			return null;
		}
		
			final int size = (scrambled.length / SIZE_UNIT);
			
			IntBuffer intBuf = ByteBuffer.wrap(scrambled).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
			int[] intArray = new int[intBuf.remaining()];
			intBuf.get(intArray); 
			
			// 全体を2ビット右に回転させる
			final int MASK = 0x00000003;
			// Rotates the whole buffer right by 2 bits as one bit string. Each int's low 2 bits
			// move into the top of the next int, and the last int's bits wrap into int 0.
			final int LSHIFT_BIT = (Integer.SIZE)  - SHIFT_BIT;
			int[] carry = new int[size + 1];
			for(int i = 0 ; i < size; i++) {
				carry[i + 1] = (intArray[i] & MASK ) << LSHIFT_BIT;
				intArray[i] >>>= SHIFT_BIT;
				intArray[i] |= carry[i];
			}
			// carry[0] is always 0, so int 0 receives its wrapped bits only here, after the loop.
			intArray[0] |= carry[size];

			
			// ByteBuffer defaults to big-endian, which matches the order used when reading.
			ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE_UNIT * size);
			IntBuffer intBuffer = byteBuffer.asIntBuffer();
			intBuffer.put(intArray);
			byte[] temp1 = byteBuffer.array();
			
			// 4つのブロックを並べ替える
			byte[] deScrambled = new byte[temp1.length ];
			int block0 = 0 * size;
			int block1 = 1 * size;
			int block2 = 2 * size;
			int block3 = 3 * size;
			
			System.arraycopy(temp1,  block0, deScrambled, block1, size);
			System.arraycopy(temp1,  block1, deScrambled, block3, size);
			System.arraycopy(temp1,  block2, deScrambled, block0, size);
			System.arraycopy(temp1,  block3, deScrambled, block2, size);
			
			return deScrambled;
	}


	
}
