/*
 * Prices a call option on a recombining binomial lattice with one-year steps, and can also record
 * the full stock and option trees. The public calculate validates its inputs, stores them in
 * fields and calls the private calculate. That method builds the terminal payoffs, rolls them back
 * by discounted risk-neutral expectation, and lets an optional EarlyExercise adjust each node. The
 * tree getters and printers read the arrays left by the most recent calculate, so they must be
 * called after it; all calls on one instance share these fields.
 */
package com.garritec.calculations.utils;

import java.io.PrintStream;

public class BinomialCalculator {
	boolean wantTrees;
	double dividendYield;
	double exercisePrice;
	double riskFreeRate;
	double stockPrice;
	int term;
	double volatility;
	EarlyExercise earlyX;
	/**
	 * Filled only when wantTrees is set, indexed [step][number of up moves]; row i holds i+1
	 * values and its remaining cells stay null.
	 */
	Double[][] binomialTree;
	Double[][] stockTree;
	
	/**
	 * Rejects null, NaN and negative inputs, but accepts zero; a null earlyX means no early
	 * exercise. Example: term 0 gives a one-node tree whose value is max(stockPrice -
	 * exercisePrice, 0).
	 */
	public double calculate(Double dividendYield, Double exercisePrice, Double riskFreeRate, Double stockPrice, Integer term, Double volatility, boolean wantTrees, EarlyExercise earlyX) throws IllegalArgumentException
	{
		// check values
		
		if (dividendYield == null) {
			throw new IllegalArgumentException("Dividend Yield is null");
		}
		if (exercisePrice == null) {
			throw new IllegalArgumentException("Exercise Price is null");
		}
		if (riskFreeRate == null) {
			throw new IllegalArgumentException("Risk Free Rate is null");
		}
		if (stockPrice == null) {
			throw new IllegalArgumentException("Stock Price is null");
		}
		if (term == null) {
			throw new IllegalArgumentException("Term is null");
		}
		if (volatility == null) {
			throw new IllegalArgumentException("Volatility is null");
		}
		if (dividendYield.isNaN()) {
			throw new IllegalArgumentException("Dividend Yield is NaN");
		}
		if (exercisePrice.isNaN()) {
			throw new IllegalArgumentException("Exercise Price is NaN");
		}
		if (riskFreeRate.isNaN()) {
			throw new IllegalArgumentException("Risk Free Rate is NaN");
		}
		if (stockPrice.isNaN()) {
			throw new IllegalArgumentException("Stock Price is NaN");
		}
		if (volatility.isNaN()) {
			throw new IllegalArgumentException("Volatility is NaN");
		}
		if (dividendYield < 0) {
			throw new IllegalArgumentException("Dividend Yield is negative");
		}
		if (exercisePrice < 0) {
			throw new IllegalArgumentException("Exercise Price is negative");
		}
		if (riskFreeRate < 0) {
			throw new IllegalArgumentException("Risk Free Rate is negative");
		}
		if (stockPrice < 0) {
			throw new IllegalArgumentException("Stock Price is negative");
		}
		if (term < 0) {
			throw new IllegalArgumentException("Term is negative");
		}
		if (volatility < 0) {
			throw new IllegalArgumentException("Volatility is negative");
		}
		
		this.dividendYield = dividendYield;
		this.exercisePrice = exercisePrice;
		this.riskFreeRate = riskFreeRate;
		this.stockPrice = stockPrice;
		this.term = term;
		this.volatility = volatility;
		this.wantTrees = wantTrees;
		this.earlyX = earlyX;
		

		return calculate();
	}

	private double calculate()
	{
		int depth;
		double u,d,q;
		double R;
		// Each step is one unit of term, so depth equals term, and u, d and R below use this step
		// length.
		int dT = 1;
		
		//setup initial depth
		depth = Math.round(term/dT);
		double stockTreeWork[] = new double[depth+1];
		double binomialTreeWork[] = new double[depth+1];
		if (wantTrees)
		{
			stockTree = new Double[depth+1][depth+1];
			binomialTree = new Double[depth+1][depth+1];		
		}
		else
		{
			stockTree = null;
			binomialTree = null;
		}
		
		
		//Calculate u and d
		u= Math.exp(volatility*Math.sqrt(dT));
		// Setting d to 1/u makes the tree recombine, because an up move followed by a down move
		// returns to the same price.
		d=1/u;
		
		//Calculate R
		R= Math.exp(riskFreeRate*dT);
		
		//Calculate q
		q = (Math.exp((riskFreeRate-dividendYield)*dT)-d)/(u-d);
		// Example: volatility 0.2, rate 0.05 and yield 0 give u≈1.2214, d≈0.8187 and
		// q≈(1.0513-0.8187)/(1.2214-0.8187)≈0.578. A q outside [0,1] is not a probability, so NaN
		// is returned and the trees are discarded.
		if (q<0 || q>1)
		{
			stockTree = null;
			binomialTree = null;
			return Double.NaN;
		}
		
		
		//Fill last column with Option Values at maturity

		
		//Calculate option value at each node	
		for (int j=0; j<=depth; j++)
		{
			// Maturity node j has j up moves and depth-j down moves, and its value is the call
			// payoff max(S - K, 0).
			stockTreeWork[j]= stockPrice*Math.pow(u,j)* Math.pow(d, depth-j);
			binomialTreeWork[j]=Math.max(stockTreeWork[j]-exercisePrice,0d);
			if (wantTrees)
			{
				stockTree[depth][j] = stockTreeWork[j];
				binomialTree[depth][j] = binomialTreeWork[j];
			}
		}
		
		//Backward iterate to get the option price
		for (int i=depth; i>0; i--)
		{
			// Overwriting index j in place is valid because the loop runs upward: j+1 still holds
			// the later step's value when index j is computed.
			for (int j=0; j<i; j++)
			{
				// Stock price at step i-1 after j up moves.
				stockTreeWork[j]= stockPrice*Math.pow(u,j)*Math.pow(d,i-j-1);
				// Discounted expectation of the two successor nodes, weighted q for up and 1-q for
				// down.
				binomialTreeWork[j]=(1/R)*(q*binomialTreeWork[j+1]+(1-q)*binomialTreeWork[j]);
				if (earlyX != null)
				{
					// yearsNow is i-1, the step number of the node being filled, so a years-based
					// rule sees 0 at the root.
					binomialTreeWork[j]=earlyX.value(binomialTreeWork[j], stockTreeWork[j], i-1, dividendYield, exercisePrice, riskFreeRate, stockPrice, term, volatility);
				}
				if (wantTrees)
				{
					stockTree[i-1][j] = stockTreeWork[j];
					binomialTree[i-1][j] = binomialTreeWork[j];
				}
			}
		}	
		if (wantTrees)
			stockTree[0][0] = stockPrice;
		// After the final pass (i=1) index 0 holds the root value, which is the option price.
		return binomialTreeWork[0];

	}
	
	/**
	 * Returns null when trees were not requested, and also after a call that returned NaN.
	 */
	public Double[][] getBinomialTree()
	{
		if (wantTrees)
			return binomialTree;
		else
			return null;
	}
	
	
	public Double[][] getStockTree()
	{
		if (wantTrees)
			return stockTree;
		else
			return null;
	}
	

	public void printBinomialTree(PrintStream p)
	{
		if (!wantTrees || binomialTree==null)
		{
			p.println("Binomial tree not available.");
			return;
		}
		// Rows run from the most up moves down and columns are time steps, so the tree reads left
		// to right; cells that were never filled print as null.
		for (int j=binomialTree[0].length-1; j >= 0; j--)
		{
			for (int i=0; i < binomialTree.length; i++)
			{
				p.print(binomialTree[i][j]);
				p.print('\t');
			}
			p.print('\n');
		}
			
	}
	
	public void printStockTree(PrintStream p)
	{
		if (!wantTrees || stockTree==null)
		{
			p.println("Stock price tree not available.");
			return;
		}
		for (int j=stockTree[0].length-1; j >= 0; j--)
		{
			for (int i=0; i < stockTree.length; i++)
			{
				p.print(stockTree[i][j]);
				p.print('\t');
			}
			p.print('\n');
		}
			
	}

}
