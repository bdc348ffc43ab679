/*
 * One row of a linear constraint system: the equation key = constant + sum of coefficient times
 * variable, with the terms kept in RowVariables. The createRow methods fill in coefficients and
 * the constant for equality, slack inequalities, centering, ratios and weighted spans, and return
 * this so calls can be chained. pivot makes a chosen term the key by moving the old key into the
 * terms and dividing through. ensurePositiveConstant flips the signs when the constant is
 * negative. clear and reset empty the row, and only reset also clears used.
 */
package unnamed;

public class LinearRow implements ConstraintSystem.Row {
   public final RowVariables variables;
   /**
    * The row's key. It stays null until pivot or initWithKey sets it, and isFeasible is false
    * while it is null.
    */
   public SolverVariable variable = null;
   public float constant = 0.0F;
   /**
    * Set by initWithKey, and by removeFromSystem once no terms remain. Only reset clears it, not
    * clear.
    */
   public boolean used = false;
   public boolean isSimpleDefinition;

   public LinearRow(final LinearSystem system) {
      this.variables = new RowVariables(this, system);
   }

   // The weight of an error term grows with the strength of its variable.
   @Override
   public void addError(SolverVariable error) {
      // Strength 1, or any value outside 2 to 5, keeps weight 1. Each step above that multiplies
      // by 1000, so strength 3 gives 1e6 and strength 5 gives 1e12.
      int strength = error.strength;
      float weight = 1.0F;
      if(strength != 1) {
         if(strength == 2) {
            weight = 1000.0F;
         } else if(strength == 3) {
            weight = 1000000.0F;
         } else if(strength == 4) {
            weight = 1.0E9F;
         } else if(strength == 5) {
            weight = 1.0E12F;
         }
      }

      this.variables.put(error, weight);
   }

   /**
    * Adds two error variables of the given strength with coefficients +1 and -1, so the row can
    * deviate in either direction.
    */
   public LinearRow addErrorTerms(ConstraintSystem system, int strength) {
      this.variables.put(system.createErrorVariable(strength, "ep"), 1.0F);
      this.variables.put(system.createErrorVariable(strength, "em"), -1.0F);
      return this;
   }

   public LinearRow addVariable(SolverVariable v, int value) {
      this.variables.put(v, (float)value);
      return this;
   }

   public boolean containsKey(SolverVariable v) {
      return this.variables.containsKey(v);
   }

   /**
    * Builds a row that places one span between two others according to bias. The constant is
    * written only in some branches; otherwise it keeps whatever value the row already had.
    */
   public LinearRow createRowCentering(SolverVariable startA, SolverVariable endA, int marginA, float bias, SolverVariable startB, SolverVariable endB, int marginB) {
      // A shared middle variable gives startA + endB - 2*endA = 0, which puts endA halfway between
      // startA and endB.
      if(endA == startB) {
         this.variables.put(startA, 1.0F);
         this.variables.put(endB, 1.0F);
         this.variables.put(endA, -2.0F);
         return this;
      } else {
         // With marginA 8 and marginB 4 the constant becomes -8 + 4 = -4. With both margins 0 or
         // below, the constant is left untouched.
         if(bias == 0.5F) {
            this.variables.put(startA, 1.0F);
            this.variables.put(endA, -1.0F);
            this.variables.put(startB, -1.0F);
            this.variables.put(endB, 1.0F);
            if(marginA > 0 || marginB > 0) {
               this.constant = -marginA + marginB;
            }
         } else if(bias <= 0.0F) {
            this.variables.put(startA, -1.0F);
            this.variables.put(endA, 1.0F);
            this.constant = (float)marginA;
         } else if(bias >= 1.0F) {
            this.variables.put(startB, -1.0F);
            this.variables.put(endB, 1.0F);
            this.constant = (float)marginB;
         } else {
            // For example, bias 0.25 with margins 8 and 4 gives coefficients 0.75, -0.75, -0.25
            // and 0.25, and constant -8*0.75 + 4*0.25 = -5.
            float inverseBias = 1.0F - bias;
            this.variables.put(startA, inverseBias * 1.0F);
            this.variables.put(endA, inverseBias * -1.0F);
            this.variables.put(startB, -1.0F * bias);
            this.variables.put(endB, 1.0F * bias);
            if(marginA > 0 || marginB > 0) {
               this.constant = (float)(-marginA) * inverseBias + (float)marginB * bias;
            }
         }

         return this;
      }
   }

   /**
    * The constant is always reset to 0 here. The else branch covers a total weight of 0 and equal
    * weights, including both being 0, and makes the two spans equal.
    */
   public LinearRow createRowDefinition(float weightA, float totalWeight, float weightB, SolverVariable startA, SolverVariable endA, SolverVariable startB, SolverVariable endB) {
      this.constant = 0.0F;
      if(totalWeight != 0.0F && weightA != weightB) {
         if(weightA == 0.0F) {
            this.variables.put(startA, 1.0F);
            this.variables.put(endA, -1.0F);
         } else if(weightB == 0.0F) {
            this.variables.put(startB, 1.0F);
            this.variables.put(endB, -1.0F);
         } else {
            // The shares divide out to weightA/weightB. With weights 2 and 1 and a total of 3, the
            // ratio is 2, giving (startA - endA) + 2*(endB - startB).
            float shareA = weightA / totalWeight;
            float shareB = weightB / totalWeight;
            float ratio = shareA / shareB;
            this.variables.put(startA, 1.0F);
            this.variables.put(endA, -1.0F);
            this.variables.put(endB, ratio);
            this.variables.put(startB, -ratio);
         }
      } else {
         this.variables.put(startA, 1.0F);
         this.variables.put(endA, -1.0F);
         this.variables.put(endB, 1.0F);
         this.variables.put(startB, -1.0F);
      }

      return this;
   }

   /**
    * Row -first + second + ratio*third - ratio*fourth, so the first span equals ratio times the
    * second.
    */
   public LinearRow createRowDimensionRatio(SolverVariable first, SolverVariable second, SolverVariable third, SolverVariable fourth, float ratio) {
      this.variables.put(first, -1.0F);
      this.variables.put(second, 1.0F);
      this.variables.put(third, ratio);
      this.variables.put(fourth, -ratio);
      return this;
   }

   public LinearRow createRowEquals(SolverVariable first, SolverVariable second, int margin) {
      boolean inverse = false;
      // A negative margin is made positive and the signs are flipped, so the constant is never
      // negative. For example, margin -5 gives constant 5 with first at +1 and second at -1. A
      // margin of 0 leaves the constant unchanged.
      if(margin != 0) {
         if(margin < 0) {
            margin *= -1;
            inverse = true;
         }

         this.constant = (float)margin;
      }

      if(!inverse) {
         this.variables.put(first, -1.0F);
         this.variables.put(second, 1.0F);
      } else {
         this.variables.put(first, 1.0F);
         this.variables.put(second, -1.0F);
      }

      return this;
   }

   /**
    * Margins are handled as in createRowEquals. The slack takes the same sign as second; with
    * margin 3 the row is 3 - first + second + slack.
    */
   public LinearRow createRowGreaterThan(SolverVariable first, SolverVariable second, SolverVariable slack, int margin) {
      boolean inverse = false;
      if(margin != 0) {
         if(margin < 0) {
            margin *= -1;
            inverse = true;
         }

         this.constant = (float)margin;
      }

      if(!inverse) {
         this.variables.put(first, -1.0F);
         this.variables.put(second, 1.0F);
         this.variables.put(slack, 1.0F);
      } else {
         this.variables.put(first, 1.0F);
         this.variables.put(second, -1.0F);
         this.variables.put(slack, -1.0F);
      }

      return this;
   }

   /**
    * Same as createRowGreaterThan except that the slack takes the opposite sign to second, for
    * example 3 - first + second - slack.
    */
   public LinearRow createRowLowerThan(SolverVariable first, SolverVariable second, SolverVariable slack, int margin) {
      boolean inverse = false;
      if(margin != 0) {
         if(margin < 0) {
            margin *= -1;
            inverse = true;
         }

         this.constant = (float)margin;
      }

      if(!inverse) {
         this.variables.put(first, -1.0F);
         this.variables.put(second, 1.0F);
         this.variables.put(slack, -1.0F);
      } else {
         this.variables.put(first, 1.0F);
         this.variables.put(second, -1.0F);
         this.variables.put(slack, 1.0F);
      }

      return this;
   }

   /**
    * Half the sum of third and fourth minus half the sum of first and second, with constant
    * -offset. This compares the midpoints of the two pairs shifted by offset.
    */
   public LinearRow createRowOffsetRatio(SolverVariable first, SolverVariable second, SolverVariable third, SolverVariable fourth, float offset) {
      this.variables.put(third, 0.5F);
      this.variables.put(fourth, 0.5F);
      this.variables.put(first, -0.5F);
      this.variables.put(second, -0.5F);
      this.constant = -offset;
      return this;
   }

   /**
    * For ratio 0.3 the row is -first + 0.7*second + 0.3*third.
    */
   public LinearRow createRowRatio(SolverVariable first, SolverVariable second, SolverVariable third, float ratio) {
      this.variables.put(first, -1.0F);
      this.variables.put(second, 1.0F - ratio);
      this.variables.put(third, ratio);
      return this;
   }

   /**
    * A constant of -4 becomes 4, and variables.invert() is called so the terms change along with
    * it.
    */
   public void ensurePositiveConstant() {
      float value = this.constant;
      if (value < 0.0F) {
         this.constant = value * -1.0F;
         this.variables.invert();
      }
   }

   @Override
   public SolverVariable getKey() {
      return this.variable;
   }

   public SolverVariable getPivotCandidate(SolverVariable exclude) {
      return this.variables.getPivotCandidate(null, exclude);
   }

   /**
    * Returns true when chooseSubject finds no variable, in which case nothing is pivoted. used is
    * set whenever the row ends with no terms.
    */
   public boolean removeFromSystem(ConstraintSystem system) {
      SolverVariable bestSlack = this.variables.chooseSubject(system);
      boolean noSubject;
      if (bestSlack == null) {
         noSubject = true;
      } else {
         this.pivot(bestSlack);
         noSubject = false;
      }
      if (this.variables.count == 0) {
         this.used = true;
      }
      return noSubject;
   }

   /**
    * Start from 0 = constant + terms, solved for v. For 0 = 6 + 2x - y, pivoting on y gives y = 6
    * + 2x, and pivoting on x gives x = -3 + 0.5y.
    */
   public void pivot(SolverVariable v) {
      SolverVariable solverVariable = this.variable;
      if (solverVariable != null) {
         // The old key moves into the terms as -1*key, turning key = ... into 0 = ... - key.
         this.variables.put(solverVariable, -1.0F);
         this.variable = null;
      }
      // amount is the negated coefficient that v had, and dividing by it solves the row for v.
      float amount = this.variables.remove(v, true) * -1.0F;
      this.variable = v;
      // An amount of exactly 1 leaves the constant and terms as they are.
      if (amount == 1.0F) {
         return;
      }
      this.constant /= amount;
      this.variables.divideByAmount(amount);
   }

   /**
    * Sets the key, its computed value and the constant, and marks the row used. Existing terms are
    * kept.
    */
   public LinearRow initWithKey(SolverVariable v, int value) {
      this.variable = v;
      v.computedValue = value;
      this.constant = value;
      this.used = true;
      return this;
   }

   @Override
   public String toString() {
      return this.toReadableString();
   }

   /**
    * Keeps the constant non-negative: value -7 gives constant 7 with v at +1, and value 7 gives
    * constant 7 with v at -1.
    */
   public LinearRow initSingleVariable(SolverVariable v, int value) {
      if (value < 0) {
         this.constant = (float)(value * -1);
         this.variables.put(v, 1.0F);
         return this;
      }
      this.constant = (float)value;
      this.variables.put(v, -1.0F);
      return this;
   }

   /**
    * Feasible means a key is set and either it is UNRESTRICTED or the constant is not below zero.
    */
   public boolean isFeasible() {
      return this.variable != null && (this.variable.type == SolverVariable.Type.UNRESTRICTED || !(this.constant < 0.0F));
   }

   @Override
   public void clear() {
      this.variables.clear();
      this.variable = null;
      this.constant = 0.0F;
   }

   /**
    * Same as clear, but also returns used to false.
    */
   public void reset() {
      this.variable = null;
      this.variables.clear();
      this.constant = 0.0F;
      this.used = false;
   }

   public boolean isEmpty() {
      return this.variable == null && this.constant == 0.0F && this.variables.count == 0;
   }

   /**
    * With key x, constant 2 and terms y:1 and z:-0.5, and variables printing as x, y and z, the
    * result is "x = 2.0 + y - 0.5 z". A row with no key starts with "0 =". Null entries and zero
    * coefficients are skipped, and a row with no printed constant or term ends in "0.0".
    */
   public String toReadableString() {
      String s = "";
      if (this.variable == null) {
         s += "0";
      } else {
         s += this.variable;
      }
      s += " = ";
      boolean addedFirst = false;
      if (this.constant != 0.0f) {
         s += this.constant;
         addedFirst = true;
      }
      for (int availableCount = this.variables.count, j = 0; j < availableCount; ++j) {
         final SolverVariable elem = this.variables.getVariable(j);
         if (elem != null) {
            float value = this.variables.getVariableValue(j);
            if (value != 0.0f) {
               final String variableName = elem.toString();
               if (!addedFirst) {
                  if (value < 0.0f) {
                     s += "- ";
                     value *= -1.0f;
                  }
               }
               else if (value > 0.0f) {
                  s += " + ";
               } else {
                  s += " - ";
                  value *= -1.0f;
               }
               if (value == 1.0f) {
                  s += variableName;
               } else {
                  s = s + value + " " + variableName;
               }
               addedFirst = true;
            }
         }
      }
      if (!addedFirst) {
         s += "0.0";
      }
      return s;
   }

   /**
    * The system argument is not used; only flags reach the candidate search, and nothing is
    * excluded.
    */
   @Override
   public SolverVariable pickPivot(ConstraintSystem system, boolean[] flags) {
      return this.variables.getPivotCandidate(flags, null);
   }

   /**
    * Only a LinearRow source is copied; any other Row leaves this row unchanged. The key is
    * cleared and the terms are replaced, while the constant and used stay as they were.
    */
   @Override
   public void copyFrom(ConstraintSystem.Row row) {
      if (row instanceof LinearRow) {
         final LinearRow linearRow = (LinearRow) row;
         this.variable = null;
         this.variables.clear();
         for (int j = 0; j < linearRow.variables.count; ++j) {
            final SolverVariable var = linearRow.variables.getVariable(j);
            final float value = linearRow.variables.getVariableValue(j);
            this.variables.add(var, value, true);
         }
      }
   }
}
