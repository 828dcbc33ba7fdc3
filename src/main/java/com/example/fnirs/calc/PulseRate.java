/*
 * Estimates a pulse rate in beats per minute and a pulse amplitude from a series of change-rate
 * samples taken at 10 Hz. calcPulseRate takes the latest 64 samples and runs three stages in a
 * fixed order. RemakeNoizeWave flags large jumps and flattens them. BandPassFilterCalculation
 * keeps only roughly 0.8–3 Hz through an FFT. CountWaveConsiderMovement measures zero-crossing
 * intervals outside flagged regions. A per-sample noise flag list built in the first stage is read
 * by the last, and results are stored in fields read through the getters.
 */
package com.example.fnirs.calc;

import com.example.fnirs.data.MeasuredData;

import java.util.ArrayList;
import java.util.Collections;

import org.jtransforms.fft.DoubleFFT_1D;

public class PulseRate extends Calculator {

    private static final int SEARCH_NUM = 5;

    private static final double SAMPLING_HZ = 10.0;			// サンプリングレート[Hz]
    private static final double MAX_HZ = 3.0;		// BPF上限周波数[Hz]
    private static final double MIN_HZ = 0.8;		// BPF下限周波数[Hz]
    private static final double THRESHOLD_MAX = 12.5;		// ラインデータと判断する閾値上限(最小値からの許容最大値)
    private static final double THRESHOLD_MIN = 3.3333333333333335;	// ラインデータと判断する閾値下限
    private static final int SIZE_OF_BUF = 5;			// バッファ数

    /**
     * Beats per minute from the last run that reached the counting stage; that stage sets it to 0
     * when too few intervals remain.
     */
    private double pulseRate;
    private double lastValidPulseRate;
    /**
     * Trimmed mean of per-interval peak magnitudes of the filtered signal, reset to 0 together
     * with pulseRate.
     */
    private double amplitude;
    private double timeOfLastMinimum;		// 最後に極小値となった時刻
    private double valueOfLastMinimum;		// 最後に極小値となった時の値

    private MeasuredData<Double> pulseRates = new MeasuredData<Double>(SIZE_OF_BUF);


    public PulseRate() {
        clearData();
    }


    public void clearData() {
        this.timeOfLastMinimum = 0.0f;		// temporal valueof last minimum time
        this.pulseRate = 0.0f;
        this.lastValidPulseRate = 0.0f;
        this.amplitude = 0.0f;
    }


    /*********************************************************************************
     * 計算処理（脈拍数算出）
     * 変化率配列を受け取り、最新tapNumber分から脈拍数を求める
     ********************************************************************************/
    public boolean calcPulseRate(ArrayList<Double> bloodData) {

        if (bloodData == null) {
            DbgPal.callcount[0]++;
            return false;
        }

        // 脈拍数算出
        int tapNumber = 64;
        return CountWaveZeroCross(bloodData, tapNumber);
    }


    /***************************************************************************
    *  移動も考慮したゼロクロス法で脈拍数を計算する
    **************************************************************************/
    private boolean CountWaveZeroCross(ArrayList<Double> bloodData, int tapNumber){

        // The caller's list is only read; the window is copied out so later stages can work on
        // exactly tapNumber values.
        int size = bloodData.size();
        if (size == 0) {
            DbgPal.callcount[1]++;
            return false;			// fail
        }
        //*** tapNumber分のサンプルがないとBPFにかけるのが難しいので、ここではじく
        if (size < tapNumber){
            DbgPal.callcount[2]++;
            return false;
        }

        String strline = "";

        // 最新tapNumber分のデータを抽出する
        ArrayList<Double> subBloodData = new ArrayList<>();
        ArrayList<Integer> noiseCheck = new ArrayList<>();
        for(int i=0; i<tapNumber; i++) {
            // Index size - tapNumber + i takes the newest samples in order, e.g. size 100 copies
            // indices 36..99.
            subBloodData.add(bloodData.get(size - tapNumber + i));
            noiseCheck.add(0);		//あとで計算に使う validフラグ。
        }


        //閉区間検出+ラインデータ除去
        int windowSize = 5;
        // A 5-sample window whose max minus min exceeds 0.4 is flagged as noise.
        double pulseThMax = 0.39999999999999997;	// ノイズと判定する変動幅の閾値
        // 3.3333… × 0.0015 gives 0.005, the smallest interval peak kept when counting.
        double pulseThMin = THRESHOLD_MIN * 0.0015; // 有効な周期とみなす振幅の下限
        ArrayList<Double> remakeNoizeResult = new ArrayList<>();
        // Must run first because it fills noiseCheck, which the counting stage reads after
        // filtering.
        if (! RemakeNoizeWave(subBloodData, remakeNoizeResult, noiseCheck, windowSize, pulseThMax) ){
            DbgPal.callcount[3]++;
            return false;
        }

        // noizeバンドフィルター前
        if( DbgPal.DBGMSG1 ) {
            for(int i=0; i<tapNumber; i++) {
                strline ="noise :\t" + i + "\t" + remakeNoizeResult.get(i) + "\t" + (noiseCheck.get(i) * 0.01);
                System.out.println(strline);
            }
            System.out.println("");
        }

        ArrayList<Double> filtResult = new ArrayList<>();
        // The filter sees the noise-flattened signal, so a step left by a jump does not leak into
        // the pass band.
        if( ! BandPassFilterCalculation(remakeNoizeResult, filtResult, MAX_HZ, MIN_HZ, SAMPLING_HZ) ){
            DbgPal.callcount[4]++;
            return false;			// fail
        }

        //バンドフィルター後
        if( DbgPal.DBGMSG1 ) {
            for(int i=0; i<tapNumber; i++) {
                strline ="BandPassFilt :\t" + i + "\t" + filtResult.get(i) + "\t" + noiseCheck.get(i) * 0.01;
                System.out.println(strline);
            }
            System.out.println("");
        }

        // 体動を考慮して周期を数える
        if( ! CountWaveConsiderMovement(filtResult, noiseCheck, SAMPLING_HZ, MIN_HZ, pulseThMin, true) ){
            DbgPal.callcount[5]++;
            return false;
        }
        return true;
    }


    /*****************************************************
    * ゼロクロス間隔から周期を求め、振幅の小さい周期や
    * 体動区間とその前後の周期を除いて脈拍数と振幅を計算する
    *******************************************************/
    private boolean CountWaveConsiderMovement(ArrayList<Double> inputArrayData, ArrayList<Integer> noiseCheck,
                                              double SamplingHz, double bpfCutMin, double ampMin, boolean NoiseCut){

        int size = inputArrayData.size();
        if (size == 0) {
            DbgPal.callcount[6]++;
            return false;			// fail
        }

        ArrayList<Integer> heartPeriod = new ArrayList<>();
        ArrayList<Integer> bodyMove = new ArrayList<>();
        ArrayList<Double> heartAmp = new ArrayList<>();


        int iwave_s = 0;		// 周期用の始点記録
        int gradientFlag = 0;
        int count = 0;
        int iusable_wave_length = 0;
        // Each sign change closes an interval from the previous crossing iwave_s to i; these are
        // half periods of the pulse wave.
        for (int i=1; i < size; ++i) {

            if( (inputArrayData.get(i-1) > 0.0 && inputArrayData.get(i) <= 0.0) || (inputArrayData.get(i-1) < 0.0 && inputArrayData.get(i) >= 0.0) ){

                // 降下ZCが検出された場合
                if(inputArrayData.get(i-1) > 0.0 && inputArrayData.get(i) <= 0.0){
                    DbgPal.callcount[7]++;
                    gradientFlag = -1;
                }

                // 上昇ZCが検出された場合
                if(inputArrayData.get(i-1) < 0.0 && inputArrayData.get(i) >= 0.0){
                    DbgPal.callcount[8]++;
                    gradientFlag = 1;
                }

                // 周期Period
                if( ( iwave_s != 0) && (i - iwave_s < SamplingHz / (2*bpfCutMin) ) )	//ZC間隔が下限周波数の半周期より短い場合のみ採用
                {
                    // heartPeriod and bodyMove are indexed by count, and both get one entry per
                    // kept interval.
                    heartPeriod.add(i - iwave_s);
                    bodyMove.add(0);

                    //****** 移動イベントの判別（移動中が１，それ以外は0）
                    for(int j=iwave_s; j<i; j++){
                        if( noiseCheck.get(j) == 1 ){
                            DbgPal.callcount[9]++;
                            bodyMove.set(count, 1);
                            break;
                        }
                    }

                    //****** 周期の振幅（全部のうち最大・最小の絶対値）
                    if(  bodyMove.get(count) == 0 ){
                        double dmax = inputArrayData.get(iwave_s);
                        double dmin = dmax;

                        for(int j= iwave_s + 1; j<i; j++){
                            double value = inputArrayData.get(j);
                            if( value > dmax ){
                                DbgPal.callcount[10]++;
                                dmax = value;
                            }
                            if( value < dmin ){
                                DbgPal.callcount[11]++;
                                dmin = value;
                            }
                        }

                        // A rising crossing ends a negative lobe, so its depth |min| is used. A
                        // falling crossing ends a positive lobe, so |max| is used.
                        if( gradientFlag == 1){
                            DbgPal.callcount[12]++;
                            heartAmp.add(Math.abs(dmin));
                        }
                        else{
                            DbgPal.callcount[13]++;
                            heartAmp.add(Math.abs(dmax));
                        }
                    } //振幅終わり
                    ++count;		//波長カウント
                }
                // The start moves on every crossing, including rejected long intervals, so the
                // next interval is always measured between neighbouring crossings.
                iwave_s = i;	//波長の始点を更新

            } // ZCif文終わり
        }


        int n = 0;			//有効な周期を改めて数え直す
        // iamp advances only when bodyMove is 0, walking heartAmp in step with the movement-free
        // intervals.
        int iamp = 0;		// heartAmp holds entries only for intervals without body movement
        for(int i=0; i<count; i++){

            // 振幅が小さい周期、または体動区間とその前後にある周期は除外する
            if( NoiseCut && bodyMove.get(i) == 0 && heartAmp.size() > iamp && heartAmp.get(iamp++) < ampMin){  //heartAmpの範囲外アクセスを防ぐ
                DbgPal.callcount[14]++;	//処理の流れを調べる用
                heartPeriod.set(i, 0);
            }
            else{
            // 自身または前後の周期に体動があれば除外
                for (int ineighbor=-1; ineighbor<=1; ineighbor++){
                    int j = i+ineighbor;
                    // At the edges the neighbour index is clamped, so the first and last interval
                    // check themselves in place of a missing neighbour.
                    if (j == -1){
                        DbgPal.callcount[15]++;
                        j = 0;
                    }
                    if (j == count){
                        DbgPal.callcount[16]++;
                        j=count-1;
                    }
                    if( bodyMove.get(j) == 1 ){
                        DbgPal.callcount[17]++;
                        heartPeriod.set(i, 0);
                        break;
                    }
                }
            }
            //***** 集計
            if (heartPeriod.get(i) != 0){
                DbgPal.callcount[18]++;
                n++;
                iusable_wave_length += heartPeriod.get(i);
            }
        }

        if( n > 1 && iusable_wave_length > 0) //有効な周期が二つ以上ある場合
        {
            DbgPal.callcount[19]++;
            // n half periods make n/2 cycles in iusable_wave_length/10 seconds. For example, 10
            // intervals totalling 40 samples give (5 × 60 × 10) / 40 = 75 bpm.
            pulseRate = ((n / 2.0) * 60.0 * SamplingHz) / iusable_wave_length;

            //******両端を除いて振幅を合計
            double ampAll = 0;
            int delMaxMin = 0;

            // Sorting lets the loop below drop the smallest and largest values symmetrically.
            Collections.sort(heartAmp);
            n = heartAmp.size();
            // With 3 or fewer values all are averaged, with 4–5 one is dropped from each end, and
            // otherwise two are. For example, 6 values average the middle 2.
            if( n <= 3 ) {
                DbgPal.callcount[20]++;
                delMaxMin = 0;

            }
            else if( n <= 5 ) {
                DbgPal.callcount[21]++;
                delMaxMin = 1;
            }
            else {
                DbgPal.callcount[22]++;
                delMaxMin = 2;  //両端の二つを捨てる
            }

            for(int i=delMaxMin; i< n-delMaxMin; i++){
                ampAll += heartAmp.get(i);
            }

            // The divisor is the count actually summed, at least 2 in every branch, so it is never
            // zero.
            amplitude = ampAll / (n - 2 * delMaxMin);
            return true;
        }
        else
        {
            DbgPal.callcount[23]++;
            pulseRate = 0;
            amplitude = 0;
            return false;
        }
    }


    /**********************************************************
     * 引数：inputArrayData <- この配列を帯域通過ろ波する。ただし高速フーリエ変換を使う
     * ろ波後のデータは filtResult に追加する。
     * ろ波されたか否かは戻り値で決定。
     *********************************************************/
    private boolean BandPassFilterCalculation(ArrayList<Double> inputArrayData, ArrayList<Double> filtResult,
                                              double bpfCutMax, double bpfCutMin, double SamplingHz){

        int size = inputArrayData.size();
        if (size == 0) {
            DbgPal.callcount[24]++;
            return false;			// fail
        }

        double[] fftdata = new double[size];
        for(int i = 0; i < size; i++){
            fftdata[i] = inputArrayData.get(i);
        }

        // 高速フーリエ変換FFT
        DoubleFFT_1D fft = new DoubleFFT_1D(size);
        // JTransforms packs the spectrum in place: for even length, [0] is the DC real part, [1]
        // is the Nyquist real part, and [2k], [2k+1] are the real and imaginary parts of bin k.
        fft.realForward(fftdata);					// 実数データの順変換

        String strline ="";

        if( DbgPal.DBGMSG1 ) {		// FFTの結果（カット前の状態）
            for(int i = 0; i < size; i += 2){
                double datax = Math.abs(fftdata[i]) + Math.abs(fftdata[i+1]);
                // Bin k at 10 Hz times 60 gives cycles per minute. It is computed in integer
                // arithmetic before being stored as a double.
                double rate = i / 2 * 600 / size;
                strline ="FFT :\t" + rate + "\t" + datax;
                System.out.println(strline);
            }
            System.out.println("");
        }

        // Bin width is SamplingHz/size, 10/64 = 0.15625 Hz. So cut1 = (int)5.12 = 5 and cut2 =
        // (int)19.2 = 19, keeping bins 6–19, about 0.94–2.97 Hz.
        int cut1 = (int)(bpfCutMin / (SamplingHz / size));	//cut1: 下限周波数のインデックス
        int cut2 = (int)(bpfCutMax / (SamplingHz / size));	//cut2: 上限周波数のインデックス

        // 帯域外の成分を0にする
        for(int j = 0; j < size/2; j++){
            // j = 0 is always cut, which clears both the DC and the Nyquist slots packed into that
            // pair.
            if( j <= cut1 || j > cut2 ){				// カットする範囲を0に
                DbgPal.callcount[25]++;
                fftdata[j*2 + 1] = 0.0;					// 虚数
                fftdata[j*2] = 0.0;						// 実数

            }
        }

        if( DbgPal.DBGMSG1 ) {		// FFTの結果（カットした結果）
            for(int i = 0; i < size; i += 2){
                double datax = Math.abs(fftdata[i]) + Math.abs(fftdata[i+1]);
                double rate = i / 2 * 600 / size;
                strline ="FFT cut :\t" + rate + "\t" + datax;
                System.out.println(strline);
            }
            System.out.println("");
        }

        // 逆FFT
        fft.realInverse(fftdata, true);					// scaleはtrueに
        for(int i = 0; i < size; i++) {
            filtResult.add(fftdata[i]);
        }
        return true;
    }


    /*******************************************************
    * 窓内の変動幅が閾値を超える区間（両端を含む）をノイズとし、
    * ノイズ区間は直前の有効値で置き換え、その後の段差をオフセットで補正する
    * return false:fail   return true:success
    ************************************/
    private boolean RemakeNoizeWave(ArrayList<Double> inputArrayData, ArrayList<Double> remakeNoizeResult,
                                    ArrayList<Integer> noiseCheck, int windowSize, double threshold) {

        int size = inputArrayData.size();
        if( size == 0 )
            return false;

        // Shrinking the window to the whole input keeps i + j inside the list.
        if( windowSize > size ) {
            DbgPal.callcount[26]++;
            windowSize = size;
        }

        //***** 閉区間＋ラインデータか否かのフラグ
        for( int i=0; i<size-windowSize+1; ++i )
        {
            double dmin = inputArrayData.get(i);
            double dmax = dmin;

            // 窓内の最小と最大を記録
            for (int j = 1; j < windowSize; ++j) {
                if (inputArrayData.get(i+j) < dmin) {
                    DbgPal.callcount[27]++;
                    dmin = inputArrayData.get(i+j);
                }
                if (inputArrayData.get(i+j) > dmax) {
                    DbgPal.callcount[28]++;
                    dmax = inputArrayData.get(i+j);
                }
            }

            // 最大と最小の差が閾値を超えていたらノイズ判定とする
            if ((dmax - dmin) > threshold) {
                DbgPal.callcount[29]++;
                for (int j = 0; j < windowSize; ++j) {
                    // Every sample of an offending window is flagged, so one spike marks up to 5
                    // windows' worth of neighbours.
                    noiseCheck.set(i+j, 1);
                }
            }
        }


        //******ノイズ区間を除いたオフセット補正
        int invalidFlag = 0;		//直前がノイズ区間であることを示すflag
        double effectiveValue = 0.0;
        double offset = 0.0;
        // During noise the last corrected value is held. At the first clean sample after noise,
        // the step to that held value becomes the offset, and later clean samples are shifted by
        // it. For example, clean 1.0, 1.1, noise, then 2.0, 2.1 gives offset 0.9 and outputs 1.1,
        // 1.2.
        for(int i=0; i<size; i++){

            if(noiseCheck.get(i) == 1){
                DbgPal.callcount[32]++;
                invalidFlag = 1;		// 有効→無効のとき１
            }
            else{	// ノイズ区間の直後は段差をオフセットとして記録
                if( invalidFlag == 1 ){
                    DbgPal.callcount[30]++;
                    // On this sample effectiveValue is not updated, so the held value is emitted
                    // once more. The offset is absolute, not added to the previous one, because
                    // effectiveValue is already corrected.
                    offset = inputArrayData.get(i) - effectiveValue;
                }
                else{
                    DbgPal.callcount[31]++;
                    effectiveValue = inputArrayData.get(i) - offset;
                }
                invalidFlag = 0;
            }
            // Leading noise samples emit 0.0, since no valid value has been seen yet.
            remakeNoizeResult.add(effectiveValue);
        }
        return true;
    }

    public double getPulseRate() {
        return this.pulseRate;
    }


    public double getAmplitude() {
        return this.amplitude;
    }
}
